package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// The directories and files a repository's configuration is read from.
public final class ConfigSource {
    private final File workingDirectory;

    public ConfigSource(@NotNull File workingDirectory, @NotNull File gitDirectory, @NotNull File configDirectory, @NotNull File indexFile) {
        this.workingDirectory = workingDirectory;
    }

    @NotNull
    public File getWorkingDirectory() {
        return workingDirectory;
    }
}
