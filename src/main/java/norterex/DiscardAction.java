package norterex;

import java.util.List;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Discards the changes of the selected files: Index and working tree get their content of HEAD again.
public final class DiscardAction extends GitSelectionAction {
    public DiscardAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull PanelManager panels, @NotNull LabelMapper labelMapper, @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel, Object fileModel) {
        super(files, host);
        init();
    }

    // applicable when files are selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && !getModel().getFileSelection().getChanges().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        if (!confirm("Discard", "Discard the changes of " + (paths.size() == 1 ? paths.get(0) : paths.size() + " files") + "?", "The changes cannot be restored.")) {
            return;
        }
        runGit("Discard", git -> {
            CheckoutCommand checkout = git.checkout().setStartPoint(Constants.HEAD);
            for (String path : paths) {
                checkout.addPath(path);
            }
            checkout.call();
        });
    }
}
