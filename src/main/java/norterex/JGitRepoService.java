/*
 * Implements RepoService with JGit by reading the default remote name from the user's Git
 * configuration and opening the repository of a working tree.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

// RepoService with JGit; the default remote comes from the user's Git configuration (clone.defaultRemoteName).
public final class JGitRepoService implements RepoService {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.repo");

    @NotNull
    @Override
    public String getDefaultRemote() {
        try {
            // An unset clone.defaultRemoteName gives null, which falls back to JGit's default
            // remote name.
            String name = SystemReader.getInstance().getUserConfig().getString("clone", null, "defaultRemoteName");
            return name != null ? name : Constants.DEFAULT_REMOTE_NAME;
        } catch (IOException | ConfigInvalidException e) {
            // An unreadable or invalid user config is logged and treated as unset.
            log.warn(e);
            return Constants.DEFAULT_REMOTE_NAME;
        }
    }

    @NotNull
    @Override
    public Repository open(@NotNull File workTree) throws IOException {
        // With setMustExist, a missing repository makes build throw instead of returning a new
        // one.
        return RepoContext2.builderOf(workTree).setMustExist(true).build();
    }
}
