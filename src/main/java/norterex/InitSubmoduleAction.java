package norterex;

import org.jetbrains.annotations.NotNull;

// Initializes the submodules of the selected repository (registers them in .git/config) and clones/checks them out.
public final class InitSubmoduleAction extends GitSelectionAction {
    public InitSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull LabelMapper labelMapper, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Initialize Submodules", git -> {
            git.submoduleInit().call();
            git.submoduleUpdate().call();
        });
    }
}
