package norterex;

public class ToolbarSettingsAction {
}
