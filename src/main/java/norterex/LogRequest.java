package norterex;

// The tools a log window's views offer (see ToolsMenu).
public abstract class LogRequest extends ViewSource {
}
