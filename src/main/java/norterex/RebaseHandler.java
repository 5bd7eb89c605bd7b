package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Runs one step of an ongoing rebase (continue, skip or abort) in the repository with JGit.
public abstract class RebaseHandler {
    protected final RepoModel repo;
    protected final RebaseOptions options;

    protected RebaseHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options) {
        this.repo = repo;
        this.options = options;
    }

    @NotNull
    protected abstract RebaseCommand.Operation getOperation();

    @NotNull
    public RebaseResult run() throws ApiException3 {
        File dir = repo.getLocation();
        try (Git git = RepoContext2.openGit(dir)) {
            RebaseResult result = git.rebase().setOperation(getOperation()).setPreserveMerges(options.isPreserveMerges()).call();
            if (!result.getStatus().isSuccessful() && result.getStatus() != RebaseResult.Status.STOPPED
                    && result.getStatus() != RebaseResult.Status.EDIT) {
                throw new ApiException3("Rebase failed: " + result.getStatus());
            }
            return result;
        } catch (IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
