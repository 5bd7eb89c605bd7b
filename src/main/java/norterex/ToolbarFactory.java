package norterex;

// The task queue actions created for the tool bar and the menus run their background work on.
public interface ToolbarFactory extends ProcessSettings {
}
