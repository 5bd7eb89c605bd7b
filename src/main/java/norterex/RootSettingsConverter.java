/*
 * Writes a repository's shared flag and scope into the norterex.config file in its git directory.
 * Call open first, which loads the file and reports read or parse errors as ListingException. Then
 * convert sets the values in memory, and save writes them to the file.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// Moves the root settings of a repository into its .git/norterex.config.
public final class RootSettingsConverter {

    private final FileBasedConfig config;

    private RootSettingsConverter(@NotNull FileBasedConfig config) {
        this.config = config;
    }

    @NotNull
    public static RootSettingsConverter open(@NotNull File repository, @NotNull FS fs) throws ListingException {
        // If the folder has a .git subdirectory, that is used as the git directory. Otherwise the
        // folder itself is taken as the git directory.
        File gitDir = new File(repository, ".git");
        if (!gitDir.isDirectory()) {
            gitDir = repository;
        }
        FileBasedConfig config = new FileBasedConfig(new File(gitDir, "norterex.config"), fs);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            throw new ListingException("Could not read " + config.getFile() + ": " + e.getMessage(), e);
        }
        return new RootSettingsConverter(config);
    }

    public void convert(boolean shared, @NotNull ConfigScope scope) {
        // Both values go into the settings section. The scope is stored as its enum name in lower
        // case. Nothing reaches the file until save is called.
        config.setBoolean("settings", null, "shared", shared);
        config.setString("settings", null, "scope", scope.name().toLowerCase());
    }

    public void save() throws ListingException {
        try {
            config.save();
        } catch (IOException e) {
            throw new ListingException("Could not write " + config.getFile() + ": " + e.getMessage(), e);
        }
    }
}
