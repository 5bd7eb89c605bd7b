package norterex;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tracking configuration of the current branch.
public final class RemoteTracking {
    private final ClientSession session;

    public RemoteTracking(@NotNull ClientSession session) {
        this.session = session;
    }

    // null when HEAD is detached or the branch tracks no remote.
    @Nullable
    public TrackingStatus getStatus() throws ApiException3 {
        Repository repo = session.getRepository().getRepository();
        String branch;
        try {
            String fullBranch = repo.getFullBranch();
            if (fullBranch == null || !fullBranch.startsWith("refs/heads/")) {
                return null;
            }
            branch = repo.getBranch();
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        StoredConfig config = repo.getConfig();
        Set<BranchConfig> remotes = new LinkedHashSet<>();
        String remote = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE);
        if (remote != null && !".".equals(remote)) {
            remotes.add(new BranchConfig(remote));
        }
        String pushRemote = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, "pushRemote");
        if (pushRemote != null && !".".equals(pushRemote)) {
            remotes.add(new BranchConfig(pushRemote));
        }
        return remotes.isEmpty() ? null : new TrackingStatus(remotes);
    }

    // After a fetch from the tracked remote: reports how the current branch stands to its tracked branch; the
    // background fetch only fetches (it neither merges nor rebases, so the new commits show as incoming).
    public static void update(@NotNull RemoteConfig remote, @NotNull ClientSession session, @NotNull FetchMode output) throws ApiException3 {
        Repository repo = session.getRepository().getRepository();
        try {
            String branch = repo.getBranch();
            org.eclipse.jgit.lib.BranchTrackingStatus status = org.eclipse.jgit.lib.BranchTrackingStatus.of(repo, branch);
            if (status != null && remote.getName().equals(new org.eclipse.jgit.lib.BranchConfig(repo.getConfig(), branch).getRemote())) {
                output.onInfo(branch + " against " + status.getRemoteTrackingBranch() + ": " + status.getBehindCount() + " incoming, "
                        + status.getAheadCount() + " outgoing");
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
