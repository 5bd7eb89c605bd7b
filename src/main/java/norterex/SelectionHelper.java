package norterex;

public class SelectionHelper {
}
