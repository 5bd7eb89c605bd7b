/*
 * Action that launches each selected file in the program the system associates with it; it is
 * enabled only for a single selection in which every changed file exists on disk as a regular
 * file.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Opens the selected files with the program the system associates with them.
public final class OpenAction extends GitSelectionAction {

    public OpenAction(@NotNull CommitSelectionModel files, @NotNull Model logModel, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        // No single selection or no selected path disables the action; a deleted file or a
        // directory entry disables it in the loop below.
        if (getModel().getSingleSelection() == null || getSelectedPaths().isEmpty()) {
            return false;
        }
        for (Object change : getModel().getFileSelection().getChanges()) {  // each in its repository (a submodule's, listed in its parent's view)
            if (!((FileEntry) change).getFile().getFile().isFile()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        for (Object change : getModel().getFileSelection().getChanges()) {
            File file = ((FileEntry) change).getFile().getFile();
            // A failed launch shows an error for that file, and the loop goes on with the
            // remaining files.
            if (!Program.launch(file.getAbsolutePath())) {
                Dialogs.showError("Open", "No program is associated with " + file.getName() + ".", null, true, getWindow());
            }
        }
    }
}
