/*
 * Static helpers over a JGit Repository or ObjectReader: configuration values with a fallback, and
 * looking up a commit by id without failing when the object is missing or of another type.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Small JGit look-ups of a repository: configuration values and commits.
public final class RepoUtil {
    public static boolean getConfigBoolean(@NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
        // The default is returned when the key is absent from the configuration.
        return repository.getConfig().getBoolean(section, name, defaultValue);
    }

    @NotNull
    public static CoreConfig.AutoCRLF getAutocrlf(@NotNull Repository repository) {
        // core.autocrlf is read as an enum; when it is unset the result is FALSE.
        return repository.getConfig().getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, CoreConfig.AutoCRLF.FALSE);
    }

    // the commit, null when the object is missing or no commit
    @Nullable
    public static RevCommit findCommit(@NotNull ObjectReader reader, @NotNull ObjectId id) throws IOException {
        try (RevWalk walk = new RevWalk(reader)) {
            // An id naming a tree or blob throws IncorrectObjectTypeException and an unknown id
            // throws MissingObjectException, both giving null; any other IOException reaches the
            // caller.
            return walk.parseCommit(id);
        } catch (MissingObjectException | IncorrectObjectTypeException e) {
            return null;
        }
    }
}
