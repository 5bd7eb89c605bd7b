/*
 * Holds the executable path kept by ExecutableSettings and an optional explicitly chosen hgrc, and
 * stores both as file properties.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Mercurial preferences: executable and configuration file.
public final class HgSettings extends ExecutableSettings implements Storable, HgPathStore {

    private File configFile;

    // The configured hgrc, otherwise ~/.hgrc if it exists.
    @Nullable
    public File getConfigFile() {
        // Only an explicitly set file is stored. writeSettings writes the field itself, so the
        // ~/.hgrc fallback is looked up anew on each call and is never saved.
        if (configFile != null) {
            return configFile;
        }
        File hgrc = new File(System.getProperty("user.home"), ".hgrc");
        return hgrc.isFile() ? hgrc : null;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        PropUtil.writeFile(writer, "executable", getExecutable());
        PropUtil.writeFile(writer, "configFile", configFile);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        setFile(PropUtil.readFile(reader, "executable", getExecutable()));
        configFile = PropUtil.readFile(reader, "configFile", configFile);
    }
}
