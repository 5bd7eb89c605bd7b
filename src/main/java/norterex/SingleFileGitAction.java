package norterex;

import org.jetbrains.annotations.NotNull;

// A Git action of the files view on the one selected file of the selected repository.
public abstract class SingleFileGitAction extends GitSelectionAction {

    protected SingleFileGitAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // applicable when one file is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getFileSelection().getChanges().size() == 1;
    }

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected java.io.File getWorkTree() {
        return getFilesWorkTree();
    }

    // the repository-relative path of the selected file
    @NotNull
    protected String getSelectedPath() {
        return getSelectedPaths().get(0);
    }
}
