package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Synchronizes the pull (merge) requests of the default remote: fetches their heads (GitHub refs/pull/*,
// GitLab refs/merge-requests/*) as remote-tracking refs refs/remotes/<remote>/pr/<number>.
// Offered in the repository window (for the selected repository) and in the log window (for its root).
public final class ReviewSyncAction extends WorkTreeGitAction {
    private static final String TITLE = "Synchronize Pull Requests";

    public ReviewSyncAction(@NotNull ReviewManager reviews, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(TITLE, " in ", files, host);
    }

    public ReviewSyncAction(@NotNull SettingsHost prefs, @NotNull LogModel logModel, @NotNull CommandSource commands) {
        super(TITLE, " in ", logModel, commands);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull File directory) throws GitAPIException, IOException {
        fetchPullRequests(git);
    }

    private static void fetchPullRequests(@NotNull Git git) throws GitAPIException, IOException {
        String remote = Constants.DEFAULT_REMOTE_NAME;
        if (!git.getRepository().getRemoteNames().contains(remote)) {
            throw new IOException("The repository has no remote '" + remote + "'.");
        }
        String prefix = Constants.R_REMOTES + remote + "/pr/";
        git.fetch().setRemote(remote).setCredentialsProvider(CredentialsProvider.getDefault())
                .setRefSpecs(Arrays.asList(new RefSpec("+refs/pull/*/head:" + prefix + "*"),
                        new RefSpec("+refs/merge-requests/*/head:" + prefix + "*")))
                .setRemoveDeletedRefs(true).call();
    }
}
