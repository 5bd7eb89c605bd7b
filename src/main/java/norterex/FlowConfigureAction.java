package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// git-flow: configures the selected repository (the naming scheme: master and develop branches, branch prefixes) and creates the develop branch if missing.
public final class FlowConfigureAction extends GitSelectionAction {
    private final TaskRunner runner;

    public FlowConfigureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull TaskRunner runner) {
        super(files, host);
        this.runner = runner;
        init();
    }

    // the Configure Git-Flow dialog (GitFlowConfigPage) starts from the repository's scheme, if configured
    @Override
    protected void performAction(@NotNull Object selection) {
        File workTree = getWorkTree();
        RefFilter scheme;
        List<BranchConfig> remotes = new ArrayList<>();
        try (Git git = RepoContext2.openGit(workTree)) {
            StoredConfig config = git.getRepository().getConfig();
            scheme = FlowSupport.isConfigured(config) ? RefFilter.load(config, git.getRepository().getRefDatabase().getRefs()).getFlowSettings() : null;
            git.getRepository().getRemoteNames().forEach(name -> remotes.add(new BranchConfig(name)));
        } catch (IOException e) {
            Dialogs.showError("Configure Git-Flow", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        GitFlowConfigPage page = new GitFlowConfigPage(scheme, remotes, runner, getWindow());
        if (page.open() != BaseDialog.OK) {
            return;
        }
        RefFilter chosen = page.getScheme();
        runGit("Configure Git-Flow", git -> {
            String remote = remotes.isEmpty() ? null : chosen.getRemote().getName();
            RefFilter.configure(chosen, () -> workTree, remote);
            String develop = chosen.getDevelopBranch();
            String master = chosen.getMasterBranch();
            if (git.getRepository().resolve(Constants.HEAD) == null) {
                // as git flow init in a repository without commits: an initial commit, on the master branch, to fork develop from
                git.getRepository().updateRef(Constants.HEAD).link(Constants.R_HEADS + (master.isEmpty() ? develop : master));  // light: its one branch
                git.commit().setMessage("Initial commit").setAllowEmpty(true).call();
            }
            String remoteMaster = Constants.R_REMOTES + remote + "/" + master;
            if (!master.isEmpty() && remote != null && git.getRepository().findRef(Constants.R_HEADS + master) == null
                    && git.getRepository().findRef(remoteMaster) != null) {
                git.branchCreate().setName(master).setStartPoint(remoteMaster).setUpstreamMode(CheckoutAction.autoSetupMerge(git)).call();  // as git flow init: from the remote's, tracking it
                CheckoutAction.setUpRebase(git, master);
            }
            if (git.getRepository().findRef(Constants.R_HEADS + develop) == null) {
                // as git flow init: from the remote's develop branch (tracking it) if it has one
                String remoteDevelop = Constants.R_REMOTES + remote + "/" + develop;
                String start = remote != null && git.getRepository().findRef(remoteDevelop) != null ? remoteDevelop
                        : !master.isEmpty() && git.getRepository().findRef(Constants.R_HEADS + master) != null ? master : Constants.HEAD;
                git.branchCreate().setName(develop).setStartPoint(start).setUpstreamMode(CheckoutAction.autoSetupMerge(git)).call();
                git.checkout().setName(develop).call();  // as git flow init: the new develop checked out
                CheckoutAction.setUpRebase(git, develop);
            }
        });
    }
}
