/*
 * Finds the bugtraq settings of a repository. The repository's own config wins when it has
 * bugtraq.url. Otherwise the .tgitconfig in the work tree is read, and the result is null when
 * that file is absent or also lacks bugtraq.url.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the bugtraq settings of a repository: its config first, then a committed .tgitconfig.
public final class BugtraqConfigs {
    @Nullable
    public static BugtraqConfig read(@NotNull ClientSession session) throws ApiException3 {
        BugtraqConfig config = fromConfig(session.getRepository().getConfig());
        if (config != null) {
            return config;
        }
        File workTree = session.getEntry().getDirectory();
        File tgitconfig = new File(workTree, ".tgitconfig");
        if (!tgitconfig.isFile()) {
            return null;
        }
        try {
            return fromConfig(RepoContext2.loadConfig(tgitconfig));
        } catch (IOException | ConfigInvalidException e) {
            // Read and parse errors of .tgitconfig are wrapped as ApiException3.
            throw new ApiException3(e);
        }
    }

    @Nullable
    private static BugtraqConfig fromConfig(Config config) {
        String url = config.getString("bugtraq", null, "url");
        // bugtraq.url decides whether a config counts at all; logregex and message alone are
        // ignored, and the url itself is not passed on.
        if (url == null) {
            return null;
        }
        return new BugtraqConfig(config.getString("bugtraq", null, "logregex"), config.getString("bugtraq", null, "message"));
    }
}
