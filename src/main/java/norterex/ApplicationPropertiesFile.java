package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

// The application properties file of the settings directory (norterex.properties): its entries become system
// properties (unless given on the command line) and the known settings are edited through a SettingsStore.
public final class ApplicationPropertiesFile {

    private final SettingsDirectories settingsDirs;
    private final File file;
    private final String vmOptionsFileName;
    private SettingsStore settings;

    public ApplicationPropertiesFile(@NotNull SettingsDirectories settingsDirs, @NotNull String fileName, @NotNull String vmOptionsFileName) {
        this.settingsDirs = settingsDirs;
        this.file = new File(settingsDirs.getSettingsDir(), fileName);
        this.vmOptionsFileName = vmOptionsFileName;
    }

    public void load() {
        settings = new SettingsStore(file);

        final Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                LoggerFactory.getLogger("properties").error("could not read " + file, e);
            }
        }
        for (String key : properties.stringPropertyNames()) {
            final String value = properties.getProperty(key);
            settings.putValue(key, value);
            if (System.getProperty(key) == null) {
                System.setProperty(key, value);
            }
        }
        // the low-level properties start from the file's values (VM options given at start stay read-only)
        settings.load();

        // the start script reads the JVM options from the settings directory
        final File vmOptions = new File(settingsDirs.getSettingsDir(), vmOptionsFileName);
        final File defaultVmOptions = new File(settingsDirs.getDefaultDir(), vmOptionsFileName);
        if (!vmOptions.exists() && defaultVmOptions.isFile()) {
            try {
                java.nio.file.Files.copy(defaultVmOptions.toPath(), vmOptions.toPath());
            } catch (IOException e) {
                LoggerFactory.getLogger("properties").warn("could not copy " + defaultVmOptions, e);
            }
        }

        Environment2.get().setPreferences(settings);
    }

    @NotNull
    public SettingsStore getSettings() {
        if (settings == null) {
            throw new ApiException("not loaded");
        }
        return settings;
    }
}
