package norterex;

public class PluginRegistry {
}
