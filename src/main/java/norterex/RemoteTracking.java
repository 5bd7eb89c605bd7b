package norterex;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig.BranchRebaseMode;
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
        return remotes.isEmpty() ? null : new TrackingStatus(branch, remotes);
    }

    // After a fetch from the tracked remote: fast-forwards the current branch when its
    // working tree is clean and it has not diverged (the background fetch never rebases or merges).
    public static void update(@NotNull RemoteConfig remote, @NotNull ClientSession session, @NotNull FetchMode output) throws ApiException3 {
        Repository repo = session.getRepository().getRepository();
        try {
            String branch = repo.getBranch();
            org.eclipse.jgit.lib.BranchConfig branchConfig = new org.eclipse.jgit.lib.BranchConfig(repo.getConfig(), branch);
            String tracking = branchConfig.getRemoteTrackingBranch();
            if (tracking == null || !remote.getName().equals(branchConfig.getRemote())
                    || branchConfig.getRebaseMode() != BranchRebaseMode.NONE) {
                return;
            }
            org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repo);
            if (!git.status().call().isClean()) {
                output.onInfo("Not updating " + branch + ": working tree has changes");
                return;
            }
            org.eclipse.jgit.api.MergeResult result = git.merge()
                    .include(repo.resolve(tracking))
                    .setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.FF_ONLY)
                    .setCommit(true)
                    .call();
            output.onInfo("Update of " + branch + " from " + tracking + ": " + result.getMergeStatus());
        } catch (IOException | org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
