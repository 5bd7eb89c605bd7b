package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Continues the ongoing rebase after the conflicts were resolved.
public final class RebaseContinueHandler extends RebaseHandler {
    public RebaseContinueHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options, @NotNull CertificateStore window) {
        super();
    }

    // When the rebase stopped for editing a commit message there is nothing to confirm: the UI task tells the user instead.
    @Nullable
    public static EdtTask createTask(@NotNull ConnectionSettings connection) {
        try (Repository repository = new FileRepositoryBuilder().findGitDir(connection.getLocation()).build()) {
            if (repository.getRepositoryState() != RepositoryState.REBASING_INTERACTIVE) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return window -> Dialogs.showAsyncMessage("Continue Rebase",
                "The interactive rebase is waiting for the current commit to be edited.",
                "Commit the changes, then continue the rebase.", false, window);
    }
}
