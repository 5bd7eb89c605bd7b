package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

// The settings of the Git project windows that belong with the application settings but are kept in a file of
// their own (git-windows.xml in the settings directory): the window configuration (view options, cache, watched
// repositories, refresh) and the actions of the repositories table's context menu.
public final class GitWindowSettings implements Storable {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.settings");
    private static final Map<com.miratra.norterex.AppSettings, GitWindowSettings> INSTANCES = new WeakHashMap<>();

    private final File file;
    private final ConfigGroup config = new ConfigGroup();
    private final RepositoryMenuSettings actionSource = new RepositoryMenuSettings();

    private GitWindowSettings(@NotNull File file) {
        this.file = file;
    }

    // The window settings of the given application settings, read from their file on first use.
    @NotNull
    public static synchronized GitWindowSettings of(@NotNull com.miratra.norterex.AppSettings settings) {
        return INSTANCES.computeIfAbsent(settings, s -> {
            GitWindowSettings windowSettings = new GitWindowSettings(new File(s.getSettingsDirs().getSettingsDir(), "git-windows.xml"));
            windowSettings.load();
            return windowSettings;
        });
    }

    @NotNull
    public ConfigGroup getConfig() {
        return config;
    }

    @NotNull
    public WatchSettings getWatchSettings() {
        return config.getWatchSettings();
    }

    @NotNull
    public ActionSource getActionSource() {
        return actionSource;
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            PropReader.load(file, this, null);
        } catch (IOException | PropertyException e) {
            LOG.warn("could not read " + file, e);
        }
    }

    public void save() {
        try {
            PropWriter.save(this, "gitWindows", file, null);
        } catch (IOException e) {
            LOG.warn("could not write " + file, e);
        }
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.write("config", config);
        writer.write("repositoryMenu", actionSource);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        reader.read("config", config);
        reader.read("repositoryMenu", actionSource);
    }
}
