package norterex;

import org.jetbrains.annotations.NotNull;

// The context menu of a repository window's repositories table: the actions the action source offers for the
// selected repository, then the entries for managing the repositories themselves.
public final class CommitContextMenu extends AbstractCommitContextMenu {
    @NotNull
    private final ActionSource actionSource;
    @NotNull
    private final RepositoryPanel panel;

    public CommitContextMenu(@NotNull ActionLookup actions, @NotNull ActionSource actionSource, @NotNull RepositoryPanel panel) {
        super(actions, () -> panel.fileTable.tree, panel);  // shown on the Repositories tree
        this.actionSource = actionSource;
        this.panel = panel;
    }

    @Override
    protected void addSpecificItems(@NotNull MenuSink menu) {
        RepoModel repository = panel.commitSelection != null ? panel.commitSelection.getSingleSelection() : null;
        if (repository != null) {
            for (ActionKey action : actionSource.getActions(repository)) {
                menu.addAction(action);
            }
            menu.addSeparator();
        }
        menu.addAction(Actions.repositoryOpen);
        menu.addAction(Actions.repositoryRename);
        menu.addAction(Actions.repositoryRemove);
        menu.addAction(Actions.repositoryClose);
    }
}
