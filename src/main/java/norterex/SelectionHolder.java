package norterex;

public class SelectionHolder {
}
