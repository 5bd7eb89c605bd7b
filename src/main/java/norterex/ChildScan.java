package norterex;

public class ChildScan {
}
