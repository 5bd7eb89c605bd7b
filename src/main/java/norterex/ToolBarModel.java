package norterex;

public class ToolBarModel {
}
