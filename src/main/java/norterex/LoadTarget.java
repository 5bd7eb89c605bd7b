package norterex;

// What a log load fills for the hosting plugins (HostingPlugin.accept): the plugins register their commit
// entries, ref categories and refs in it.
public interface LoadTarget extends PluginInfoRegistry {
}
