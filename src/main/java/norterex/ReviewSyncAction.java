package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Synchronizes the pull (merge) requests of the default remote: fetches their heads (GitHub refs/pull/*,
// GitLab refs/merge-requests/*) as remote-tracking refs refs/remotes/<remote>/pr/<number>.
// Offered in the repository window (for the selected repository) and in the log window (for its root).
public final class ReviewSyncAction extends MenuBuilder {
    private static final String TITLE = "Synchronize Pull Requests";

    private final Supplier<File> workTree;
    private final ActionOwner owner;

    public ReviewSyncAction(@NotNull ReviewManager reviews, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        this(() -> {
            RepoModel repository = files.getSingleSelection();
            return repository != null ? repository.getDirectory() : null;
        }, host);
    }

    public ReviewSyncAction(@NotNull SettingsHost prefs, @NotNull LogModel logModel, @NotNull CommandSource commands) {
        this(() -> {
            ConnectionSettings root = logModel.getRoot(false);
            return root != null ? root.getRoot() : null;
        }, commands);
    }

    private ReviewSyncAction(@NotNull Supplier<File> workTree, @NotNull ActionOwner owner) {
        super(TITLE);
        this.workTree = workTree;
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return workTree.get() != null;
    }

    @Override
    protected void perform() {
        File directory = workTree.get();
        if (directory == null) {
            return;
        }
        owner.getRunner().runTask(TITLE, TITLE + " in " + directory.getName(), (progress, token) -> {
            try (Git git = Git.open(directory)) {
                fetchPullRequests(git);
                return null;
            } catch (GitAPIException | IOException e) {
                return window -> Dialogs.showError(TITLE, TITLE + " failed.", e.getMessage(), true, window);
            }
        });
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
