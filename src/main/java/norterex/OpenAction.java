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

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected File getWorkTree() {
        return getFilesWorkTree();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        if (getModel().getSingleSelection() == null || getSelectedPaths().isEmpty()) {
            return false;
        }
        for (String path : getSelectedPaths()) {
            if (!new File(getWorkTree(), path).isFile()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        File root = getWorkTree();
        for (String path : getSelectedPaths()) {
            File file = new File(root, path);
            if (!Program.launch(file.getAbsolutePath())) {
                Dialogs.showError("Open", "No program is associated with " + file.getName() + ".", null, true, getWindow());
            }
        }
    }
}
