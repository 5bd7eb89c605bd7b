package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Makes the selected local branch (else the current branch) track a remote branch chosen in the RepositorySelector, as
// branch.<name>.remote/merge.
public final class SetTrackingAction extends BranchTrackingAction {

    public SetTrackingAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<BranchRef2> remoteBranches = new ArrayList<>();
        String branch;
        String tracked;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            for (Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
                if (!ref.isSymbolic()) {
                    remoteBranches.add(BranchRef2.of(ref.getName()));
                }
            }
            branch = branchOf(git, getFocusedBranch());
            tracked = new BranchConfig(git.getRepository().getConfig(), branch).getRemoteTrackingBranch();
        } catch (IOException e) {
            Dialogs.showError("Set Tracking", "The remote branches could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        if (org.eclipse.jgit.lib.ObjectId.isId(branch)) {  // a detached HEAD: no branch to write branch.<name>.* for
            Dialogs.showError("Set Tracking", "No branch is checked out.", "Check out the branch which should track a remote branch.", true, getWindow());
            return;
        }
        if (remoteBranches.isEmpty()) {
            Dialogs.showError("Set Tracking", "There are no remote branches to track.", "Fetch from a remote first.", true, getWindow());
            return;
        }
        BranchRef2 proposal = RepositorySelector.chooseBest(new BranchRef2(branch), tracked != null ? BranchRef2.of(tracked) : null, remoteBranches);
        RepositorySelector dialog = new RepositorySelector(proposal, remoteBranches, "Select the remote branch which '" + branch + "' should track.",
                "Set Tracking", "Set the tracked branch", "Remote branches:", getWindow());
        if (dialog.open() != BaseDialog.OK) {
            return;
        }
        String selected = dialog.getSelected().getName();
        runOnBranchConfig("Set Tracking", (config, name) -> track(config, name, selected));
    }

    // sets the branch to track the remote-tracking branch (also for Check Out of a remote branch, in the log too)
    static void track(@NotNull Config config, @NotNull String branch, @NotNull String ref) {
        String[] upstream = upstreamOf(config, ref);
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE, upstream[0]);
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE, upstream[1]);
        rebaseAsSetUp(config, branch);  // as git branch -u
    }

    // as git branch, a tracking branch rebases when branch.autoSetupRebase says so (JGit reads only autoSetupMerge); whether it was set
    static boolean rebaseAsSetUp(@NotNull Config config, @NotNull String branch) {
        String remote = config.getString("branch", branch, "remote");
        String setting = config.getString("branch", null, "autoSetupRebase");
        if (remote != null && ("always".equals(setting) || (".".equals(remote) ? "local" : "remote").equals(setting))) {
            config.setBoolean(ConfigConstants.CONFIG_BRANCH_SECTION, branch, "rebase", true);
            return true;
        }
        return false;
    }

    // the remote and branch a remote-tracking branch is fetched from, by the fetch refspecs as git branch
    // --set-upstream-to (a split at the first '/' missed a remote team/origin, or one fetching into another folder)
    @NotNull
    static String[] upstreamOf(@NotNull Config config, @NotNull String ref) {
        for (String remote : config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
            for (String fetch : config.getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, "fetch")) {
                RefSpec spec = new RefSpec(fetch);
                if (spec.matchDestination(ref)) {
                    return new String[] {remote, spec.expandFromDestination(ref).getSource()};
                }
            }
        }
        String upstream = ref.substring(Constants.R_REMOTES.length());
        return new String[] {upstream.substring(0, upstream.indexOf('/')), Constants.R_HEADS + upstream.substring(upstream.indexOf('/') + 1)};
    }
}
