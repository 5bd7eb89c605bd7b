package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: starts a new branch of one kind (prefix gitflow.prefix.<kind>, default "<kind>/") from its base branch
// and checks it out; the kinds (feature, release, support) differ only in these names.
public abstract class GitFlowStartAction extends GitSelectionAction {

    private final String title;
    private final String kind;
    private final String baseBranch;

    protected GitFlowStartAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull String title, @NotNull String kind,
            @NotNull String baseBranch) {
        super(files, host);
        this.title = title;
        this.kind = kind;
        this.baseBranch = baseBranch;
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText(title, "Enter the name of the new " + kind + ".", null);
        if (name == null) {
            return;
        }
        runGit(title, git -> {
            Config config = git.getRepository().getConfig();
            String prefix = config.getString("gitflow", "prefix", kind);
            String base = config.getString("gitflow", "branch", baseBranch);
            String branch = (prefix != null ? prefix : kind + "/") + name;
            git.checkout().setCreateBranch(true).setName(branch).setStartPoint(base != null ? base : baseBranch).call();
        });
    }
}
