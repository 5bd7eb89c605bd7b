package norterex;

import java.text.DateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

// Copies id, author, date and summary of the selected blame lines' commits to the clipboard, one commit per line.
public final class CopyDetailsAction extends CopyShaAction {
    @NotNull
    private final DateFormat format;

    public CopyDetailsAction(@NotNull BlameView view, @NotNull String label, @NotNull List selection,
                             @NotNull List<BlameCommit> commits, @NotNull DateFormat format) {
        super(view, label, selection, commits);
        this.format = format;
    }

    @Override
    protected void performAction() {
        copy(commits.stream().map(c -> c.getCommitId().getName() + " " + c.getAuthor() + " " + format.format(c.getDate())
                + " " + c.getSummary()).collect(Collectors.joining("\n")));
    }
}
