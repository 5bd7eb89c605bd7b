package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Initializes and updates the submodule at a selected node of its parent repository (queued on the window's operations).
public final class NodeStashOperation extends RepoOperation {
    @NotNull
    private final NodeRef node;

    public NodeStashOperation(@NotNull NodeRef node, @NotNull ActionContext context) {
        super(node.getEntry());
        this.node = node;
    }

    @Override
    @Nullable
    protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg toolContext,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellation) throws ApiException3 {
        String path = node.getPath().getPath();
        progress.setText("Updating submodule " + path + "...");
        try {
            // as Initialize: a submodule deinitialized is checked out again from its repository kept in .git/modules
            new SubmoduleUpdater(session.getContext().getRepository()).update(node.getPath(), true, true, FetchMode.BACKGROUND, progress);
            toolContext.log("Updated submodule " + path);
            // and listed beside its parent again, as when the parent was opened (as InitSubmoduleAction does)
            return listBeside(session.getContext().getRepository().getWorkTree());
        } finally {
            progress.setText(null);
        }
    }

    // lists the submodules of the parent beside it in the views showing it (also after Submodules > Add)
    @NotNull
    static EdtTask listBeside(@NotNull java.io.File parent) {
        return window -> TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()
            && ((ProjectBase)tab).getPanel().getRepositories().stream().anyMatch(shown -> shown.getFile().equals(parent))).forEach(tab -> {
            RepositoryPanel panel = (RepositoryPanel)((ProjectBase)tab).getPanel();
            java.util.Set selected = panel.fileTable.getSelection();
            ((ProjectBase)tab).addRepositories(java.util.Collections.singleton(((ProjectBase)tab).getManager().findRepository(parent)), true);
            panel.fileTable.setSelection(selected);  // the selection stays as it was (adding selects the added)
        });
    }
}
