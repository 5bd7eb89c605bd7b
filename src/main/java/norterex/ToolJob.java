package norterex;

public class ToolJob {
}
