package norterex;

import java.text.SimpleDateFormat;

import com.miratra.norterex.MainContext;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Investigates the history of the selected file: lists the commits that changed it, newest first, with author, date and message.
public final class InvestigateAction extends GitSelectionAction {
    public InvestigateAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull PreviewPanel preview, @NotNull MainContext main) {
        super(files, host);
        init();
    }

    // applicable when one file is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getFileSelection().getChanges().size() == 1;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPaths().get(0);
        CertificateStore window = getWindow();
        runGit("Investigate", git -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder text = new StringBuilder();
            for (RevCommit commit : git.log().addPath(path).call()) {
                text.append(commit.abbreviate(8).name()).append("  ").append(format.format(commit.getAuthorIdent().getWhen()))
                        .append("  ").append(commit.getAuthorIdent().getName()).append("  ").append(commit.getShortMessage()).append('\n');
            }
            if (text.length() == 0) {
                text.append("No commit changed ").append(path).append('.');
            }
            Display.getDefault().asyncExec(() -> showText(window, "History of " + path, text.toString()));
        });
    }
}
