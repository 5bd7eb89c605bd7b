package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Mercurial preferences: executable and configuration file.
public final class HgSettings implements Storable, HgPathStore {

    private File executable;
    private File configFile;

    @Nullable
    public File getExecutable() {
        return executable;
    }

    // The configured executable, null while Mercurial is not set up.
    @Nullable
    public File getSettings() {
        return executable;
    }

    public void setFile(@Nullable File executable) {
        this.executable = executable;
    }

    @Nullable
    @Override
    public File get() {
        return executable;
    }

    @Override
    public void set(@Nullable File file) {
        executable = file;
    }

    // The configured hgrc, otherwise ~/.hgrc if it exists.
    @Nullable
    public File getConfigFile() {
        if (configFile != null) {
            return configFile;
        }
        File hgrc = new File(System.getProperty("user.home"), ".hgrc");
        return hgrc.isFile() ? hgrc : null;
    }

    public void setConfigFile(@Nullable File configFile) {
        this.configFile = configFile;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        PropUtil.writeFile(writer, "executable", executable);
        PropUtil.writeFile(writer, "configFile", configFile);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        executable = PropUtil.readFile(reader, "executable", executable);
        configFile = PropUtil.readFile(reader, "configFile", configFile);
    }
}
