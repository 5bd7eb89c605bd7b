package norterex;

public class ShowPathAction {
}
