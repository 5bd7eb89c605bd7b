package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Opens the repository's .gitignore (created when missing) in the program the system associates with it.
public final class RevealIgnoreAction extends GitSelectionAction {

    public RevealIgnoreAction(@NotNull CommitSelectionModel files, @NotNull Object editorLauncher, @NotNull RepositoryContextAdapter repository,
                              @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        File ignoreFile = new File(getWorkTree(), ".gitignore");
        try {
            if (!ignoreFile.exists() && !ignoreFile.createNewFile()) {
                throw new IOException("cannot create " + ignoreFile);
            }
        } catch (IOException ex) {
            Dialogs.showError("Edit .gitignore", "The .gitignore file could not be created.", ex.getMessage(), true, getWindow());
            return;
        }
        if (!Program.launch(ignoreFile.getAbsolutePath())) {
            Dialogs.showError("Edit .gitignore", "No program is associated with " + ignoreFile.getName() + ".", ignoreFile.getPath(), true, getWindow());
        }
    }
}
