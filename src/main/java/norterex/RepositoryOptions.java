/*
 * Reads per-repository boolean switches from the norterex section of a Git config file, loaded
 * once by load and then queried with isSet.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

// Per-repository switches, stored in the [norterex] section of the repository's config.
public final class RepositoryOptions {
    public static final String RECURSIVE_FETCH = "recursiveFetch";

    private final FileBasedConfig config;

    private RepositoryOptions(FileBasedConfig config) {
        this.config = config;
    }

    @NotNull
    public static RepositoryOptions load(@NotNull File workTree, @NotNull File gitDir) throws ApiException3 {
        try {
            // The config file lies in the directory FileMonitor.getCommonDirectory gives for
            // gitDir; read and parse errors become ApiException3.
            return new RepositoryOptions(RepoContext2.loadConfig(new File(FileMonitor.getCommonDirectory(gitDir), "config")));
        } catch (IOException | ConfigInvalidException e) {
            throw new ApiException3(e);
        }
    }

    public boolean isSet(@NotNull String option) {
        // A switch that is absent from the config reads as false.
        return config.getBoolean("norterex", option, false);
    }
}
