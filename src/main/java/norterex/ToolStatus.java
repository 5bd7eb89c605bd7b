package norterex;

public class ToolStatus {
}
