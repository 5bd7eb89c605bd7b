package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Checks out branches and commits of a repository with JGit.
public final class Checkout {
    private final RepoContext2 context;

    public Checkout(@NotNull RepoContext2 context) {
        this.context = context;
    }

    // checks out target (a branch, or with detach its commit); newBranch: a branch created at target and checked out instead
    public void checkout(@NotNull RefLabel target, @Nullable String newBranch, boolean force, boolean detach, boolean forceRefUpdate,
                         @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
        progress.setText("Checking out " + (newBranch != null ? newBranch : target.getName()));
        org.eclipse.jgit.api.CheckoutCommand checkout = Git.wrap(context.getRepository()).checkout()
                .setForced(force)
                .setForceRefUpdate(forceRefUpdate);
        if (newBranch != null) {
            checkout.setCreateBranch(true).setName(newBranch).setStartPoint(target.getName());
        } else if (detach) {
            GitObjectId commit = context.resolveLabel(target);
            if (commit == null) {
                throw new ApiException3("'" + target.getName() + "' does not exist.");
            }
            checkout.setName(commit.getName());
        } else {
            checkout.setName(target.getName());
        }
        try {
            context.getRepository().lockDirCache().unlock();  // a lock left: JGit's checkout throws its failure unchecked, which ended the job unseen
            checkout.call();
            output.onMessage("Checked out " + (newBranch != null ? newBranch : target.getName()));
        } catch (GitAPIException | java.io.IOException e) {
            output.onError(String.valueOf(e.getMessage()));
            throw new ApiException3(e);
        } finally {
            output.onFinished();
        }
    }
}
