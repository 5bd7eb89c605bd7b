package norterex;

public class ViewOptionSelector {
}
