/*
 * Goes through every local branch and finds its upstream from branch.<name>.remote and
 * branch.<name>.merge. The branch is force-deleted only when it is not the current branch, that
 * upstream ref exists and both point at the same commit. Each deletion that reports FORCED is
 * passed to the mode as a message. An I/O failure while reading or deleting refs is rethrown as
 * ApiException3.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Cleans up a freshly cloned submodule, which works on a detached HEAD: the local branches the clone created that
// are not checked out and equal their remote-tracking branch are removed.
public final class RefCleanup {
    public static void clean(@NotNull RepoHandle handle, @NotNull FetchMode mode) throws ApiException3 {
        Repository repository = handle.getContext().getRepository();
        try {
            // On a detached HEAD this is a commit id rather than a refs/heads name, so no branch
            // matches it.
            String current = repository.getFullBranch();
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                String name = Repository.shortenRefName(ref.getName());
                String remote = repository.getConfig().getString("branch", name, "remote");
                String merge = repository.getConfig().getString("branch", name, "merge");
                // Example: remote "origin" and merge "refs/heads/main" resolve
                // refs/remotes/origin/main; a missing setting or ref gives null.
                Ref tracked = remote != null && merge != null
                        ? repository.exactRef(Constants.R_REMOTES + remote + "/" + Repository.shortenRefName(merge)) : null;
                if (ref.getName().equals(current) || tracked == null || !tracked.getObjectId().equals(ref.getObjectId())) {
                    continue;
                }
                RefUpdate update = repository.updateRef(ref.getName());
                update.setForceUpdate(true);
                // Other delete results are not reported.
                if (update.delete() == RefUpdate.Result.FORCED) {
                    mode.onMessage("Removed branch " + name);
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
