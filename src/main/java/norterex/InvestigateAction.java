package norterex;

import java.text.SimpleDateFormat;

import com.miratra.norterex.MainContext;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Investigates the history of the selected file: lists the commits that changed it, newest first, with author, date and message.
public final class InvestigateAction extends SingleFileGitAction {
    public InvestigateAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull PreviewPanel preview, @NotNull MainContext main) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPath();
        runGitAndShowText("Investigate", "History of " + path, git -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder text = new StringBuilder();
            for (RevCommit commit : git.log().addPath(path).call()) {
                text.append(commit.abbreviate(8).name()).append("  ").append(format.format(commit.getAuthorIdent().getWhen()))
                        .append("  ").append(commit.getAuthorIdent().getName()).append("  ").append(commit.getShortMessage()).append('\n');
            }
            if (text.length() == 0) {
                text.append("No commit changed ").append(path).append('.');
            }
            return text.toString();
        });
    }
}
