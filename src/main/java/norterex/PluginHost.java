package norterex;

// The services of the repositories' plugins (pull requests, reviews) of a window, with their settings.
public class PluginHost extends SettingsHost {
}
