package norterex;

public class ShowRefsMenuItem {
}
