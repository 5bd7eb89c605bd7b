package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

// The "Refresh" entry of the repositories table's menu: refreshes the whole selected repository. It is the way to
// get changes shown when the window does not watch the file system.
public class MenuAction extends MenuBuilder {
    @NotNull
    private final CommitSelectionModel selection;
    @NotNull
    private final RefreshTarget operations;

    // the Refresh action of the files view
    public MenuAction(@NotNull CommitSelectionModel selection, @NotNull RefreshTarget operations) {
        this.selection = selection;
        this.operations = operations;
        setActionId(Actions.refresh);
        setTitle("Refresh");
        setTooltip("Refreshes the selected repository");
    }

    public MenuAction(@NotNull CommitSelectionModel selection, @NotNull Model repositoryModel, @NotNull RefreshTarget operations,
                      @NotNull PanelContext context, @NotNull ChangesViewAccess viewContext) {
        this.selection = selection;
        this.operations = operations;
        setActionId(Actions.refresh);
        setTitle("Refresh");
        setTooltip(context.getPollMode() == RefreshMode.off
                ? "Refreshes the selected repository (file changes are not watched)" : "Refreshes the selected repository");
    }

    @Override
    public boolean isEnabled() {
        return selection.getSingleSelection() != null;
    }

    @Override
    protected void perform() {
        RepoModel repository = selection.getSingleSelection();
        if (repository != null) {
            operations.scheduleRefresh(repository.getModel(), Collections.singleton(new RepoRequest(RepoPath.ROOT, FileAccess.DEFAULT)));
        }
    }
}
