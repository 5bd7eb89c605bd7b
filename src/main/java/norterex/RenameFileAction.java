/*
 * Renames one selected file. It applies only when there is a single selection and exactly one
 * selected path. It opens RenamePathDialog prefilled with the file's current path, and if a path
 * comes back it submits a RenameAction under a "Rename" operation to the owner's runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Renames (moves) the selected file and stages the rename: asks for the new path (RenamePathDialog), then runs RenameAction.
public final class RenameFileAction extends GitSelectionAction {

    public RenameFileAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null && getSelectedPaths().size() == 1;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        ToolItem file = ((FileEntry) getModel().getFileSelection().getChanges().iterator().next()).getFile();
        String newPath = new RenamePathDialog("rename", "file", getWindow()).open(file.getPath().getPath());
        // A null from the dialog ends the action, so nothing is run or staged.
        if (newPath != null) {
            owner.getRunner().run(new RenameAction(file, RepoPath.of(newPath)), new Operation("Rename"));
        }
    }
}
