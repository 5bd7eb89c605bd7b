/*
 * Works on a remote's JGit configuration, built from the handle's config. updateRefs force-deletes
 * refs under refs/remotes/<remote>/ that no fetch refspec maps to, reporting each deletion through
 * the fetch mode. updateTracking sets branch.<name>.remote and merge for the checked-out branch
 * when its remote-tracking ref already exists. The two methods are independent, and IOExceptions
 * and URI errors both surface as ApiException3.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Brings the remote-tracking refs of a remote and the branches tracking it in line with the configuration,
// without fetching.
public final class RemoteRefUpdater {
    // removes the refs below refs/remotes/<remote>/ that none of the remote's fetch refspecs produces any more
    public static void updateRefs(@NotNull RemoteConfig remote, @NotNull RepoHandle handle, @NotNull FetchMode mode) throws ApiException3 {
        Repository repository = handle.getContext().getRepository();
        org.eclipse.jgit.transport.RemoteConfig config = jgitConfig(remote, handle);
        try {
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES + remote.getName() + "/")) {
                if (ref.isSymbolic() || config.getFetchRefSpecs().stream().anyMatch(spec -> spec.matchDestination(ref.getName()))) {
                    continue;
                }
                RefUpdate update = repository.updateRef(ref.getName());
                update.setForceUpdate(true);
                RefUpdate.Result result = update.delete();
                // These results count as success. Any other result stops the loop with an
                // IOException, leaving later refs untouched.
                if (result != RefUpdate.Result.FORCED && result != RefUpdate.Result.FAST_FORWARD
                        && result != RefUpdate.Result.NO_CHANGE && result != RefUpdate.Result.NEW) {
                    throw new IOException("Could not remove " + ref.getName() + ": " + result);
                }
                mode.onMessage("Removed " + Repository.shortenRefName(ref.getName()));
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // lets the current branch track its remote-tracking branch of the remote when it tracks nothing yet
    public static void updateTracking(@NotNull RemoteConfig remote, @NotNull RepoHandle handle) throws ApiException3 {
        Repository repository = handle.getContext().getRepository();
        try {
            String branch = repository.getBranch();
            StoredConfig config = repository.getConfig();
            // Nothing is set when HEAD is detached (getBranch returns an object id) or when the
            // branch already names a remote.
            if (branch == null || ObjectIds.isObjectId(branch) || new BranchConfig(config, branch).getRemote() != null) {
                return;
            }
            for (RefSpec spec : jgitConfig(remote, handle).getFetchRefSpecs()) {
                String source = Constants.R_HEADS + branch;
                if (!spec.matchSource(source)) {
                    continue;
                }
                // Tracking is written only when the mapped ref exists locally, such as
                // refs/remotes/origin/main for main. Either way, the loop ends after this first
                // matching refspec.
                if (repository.exactRef(spec.expandFromSource(source).getDestination()) != null) {
                    config.setString("branch", branch, "remote", remote.getName());
                    config.setString("branch", branch, "merge", source);
                    config.save();
                }
                return;
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    private static org.eclipse.jgit.transport.RemoteConfig jgitConfig(@NotNull RemoteConfig remote, @NotNull RepoHandle handle) {
        try {
            // Reads the remote's section afresh from the handle's configuration, so the current
            // fetch refspecs are used. A malformed URL becomes ApiException3.
            return new org.eclipse.jgit.transport.RemoteConfig(handle.getConfig(), remote.getName());
        } catch (java.net.URISyntaxException e) {
            throw new ApiException3(e);
        }
    }
}
