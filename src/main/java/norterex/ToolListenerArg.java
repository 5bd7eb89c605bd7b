package norterex;

public interface ToolListenerArg {
}
