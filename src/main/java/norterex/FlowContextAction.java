package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: the action that fits the current branch of the selected repository -- configure git-flow when it is
// not configured, finish the feature, release or hotfix branch that is checked out, otherwise start a feature.
public final class FlowContextAction extends GitSelectionAction {
    private final SelectionAction configure;
    private final SelectionAction featureFinish;
    private final SelectionAction featureStart;
    private final SelectionAction hotfixFinish;
    private final SelectionAction releaseFinish;

    public FlowContextAction(@NotNull CommitSelectionModel files, @NotNull SelectionAction configure, @NotNull SelectionAction featureFinish,
                             @NotNull SelectionAction featureStart, @NotNull SelectionAction hotfixFinish, @NotNull SelectionAction hotfixStart,
                             @NotNull SelectionAction integrateDevelop, @NotNull SelectionAction releaseFinish, @NotNull SelectionAction releaseStart,
                             @NotNull SelectionAction supportStart) {
        super(files, configure.owner);
        this.configure = configure;
        this.featureFinish = featureFinish;
        this.featureStart = featureStart;
        this.hotfixFinish = hotfixFinish;
        this.releaseFinish = releaseFinish;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        SelectionAction action;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            Config config = git.getRepository().getConfig();
            String branch = branchOf(git, getFocusedBranch());  // the branch selected in the Branches view, as the jobs take it
            if (!FlowSupport.isConfigured(config)) {
                action = configure;
            } else if (branch.startsWith(FlowSupport.getPrefix(config, "feature"))) {
                action = featureFinish;
            } else if (config.getString("gitflow", "branch", "master") == null) {  // the light scheme (written empty): features only
                action = featureStart;
            } else if (branch.startsWith(FlowSupport.getPrefix(config, "release"))) {
                action = releaseFinish;
            } else if (branch.startsWith(FlowSupport.getPrefix(config, "hotfix"))) {
                action = hotfixFinish;
            } else {
                action = featureStart;
            }
        } catch (IOException e) {
            Dialogs.showError("Git-Flow", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        action.run();
    }
}
