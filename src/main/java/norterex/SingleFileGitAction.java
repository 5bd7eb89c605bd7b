package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// A Git action of the files view on the one selected file of the selected repository.
public abstract class SingleFileGitAction extends GitSelectionAction {

    // the Git work that computes a text to show
    @FunctionalInterface
    protected interface GitTextWork {
        @NotNull
        String run(@NotNull Git git) throws GitAPIException, IOException;
    }

    protected SingleFileGitAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // applicable when one file is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getFileSelection().getChanges().size() == 1;
    }

    // the repository-relative path of the selected file
    @NotNull
    protected String getSelectedPath() {
        return getSelectedPaths().get(0);
    }

    // runs the work in the background and shows the text it computes in a window of its own
    protected void runGitAndShowText(@NotNull String title, @NotNull String textTitle, @NotNull GitTextWork work) {
        CertificateStore window = getWindow();
        runGit(title, git -> {
            String text = work.run(git);
            Display.getDefault().asyncExec(() -> showText(window, textTitle, text));
        });
    }
}
