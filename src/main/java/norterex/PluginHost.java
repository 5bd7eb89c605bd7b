package norterex;

public class PluginHost {
}
