package norterex;

import java.text.SimpleDateFormat;

import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Annotates (blames) the selected file: shows for every line the commit, author and date that last changed it.
public final class AnnotateAction extends SingleFileGitAction {
    public AnnotateAction(@NotNull CommitSelectionModel files, Object annotateSettings, @NotNull ActionHost host) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPath();
        runGitAndShowText("Annotate", "Annotate " + path, git -> {
            BlameResult blame = git.blame().setFilePath(path).setFollowFileRenames(true).call();
            if (blame == null) {
                throw new java.io.IOException(path + " is not in the repository.");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            StringBuilder text = new StringBuilder();
            for (int line = 0; line < blame.getResultContents().size(); line++) {
                RevCommit commit = blame.getSourceCommit(line);
                if (commit == null) {
                    text.append(String.format("%-8s %-20s %-10s ", "", "Not committed", ""));
                } else {
                    text.append(String.format("%-8s %-20.20s %-10s ", commit.abbreviate(8).name(), commit.getAuthorIdent().getName(),
                            format.format(commit.getAuthorIdent().getWhen())));
                }
                text.append(String.format("%5d  ", line + 1)).append(blame.getResultContents().getString(line)).append('\n');
            }
            return text.toString();
        });
    }
}
