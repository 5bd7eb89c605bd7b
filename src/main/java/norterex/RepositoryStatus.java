package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of the open repositories: whether a merge, rebase, cherry-pick ... is in progress, and the current branch.
public final class RepositoryStatus {

    // The state of the repository with this working tree, or null when it is no repository.
    @Nullable
    public RepositoryState getState(@NotNull File workTree) {
        try (Repository repository = open(workTree)) {
            return repository.getRepositoryState();
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        }
    }

    // Nothing is in progress: commits, checkouts and rebases can start.
    public boolean isIdle(@NotNull File workTree) {
        return getState(workTree) == RepositoryState.SAFE;
    }

    // The current branch, or the commit id when HEAD is detached; null when it is no repository.
    @Nullable
    public String getBranch(@NotNull File workTree) {
        try (Repository repository = open(workTree)) {
            return repository.getBranch();
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        }
    }

    private static Repository open(File workTree) throws IOException {
        return new FileRepositoryBuilder().setWorkTree(workTree).setMustExist(true).build();
    }
}
