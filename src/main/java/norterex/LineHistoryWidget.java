/*
 * Writes the blame pane's status line from the model's revision, selected index and lines, and
 * skips the work when none of them changed since the last call unless forced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The header of the blame pane: the blamed file and the commit, author and date of the selected line.
public final class LineHistoryWidget extends StatusHeader {
    @NotNull
    private final BlameModel model;
    @Nullable
    private Object lastState;

    public LineHistoryWidget(@NotNull BlameModel model, @NotNull CommitStore contents, @NotNull RowCollector collector,
                             @NotNull StatusSink sink) {
        super(contents, collector, sink, "no file loaded");
        this.model = model;
    }

    @Nullable
    @Override
    protected BlockResult computeStatus(@NotNull RichText status, boolean force) {
        FileRevision revision = model.getLineInfo();
        Integer index = model.getSelection().getIndex();
        java.util.List lines = model.getLines();
        Object state = java.util.Arrays.asList(revision, index, lines);
        // Returning null leaves the status as it was; the list compares the three values by
        // equals.
        if (!force && state.equals(lastState)) {
            return null;
        }
        lastState = state;
        // An index outside the loaded lines counts as no selection.
        BlameEntry entry = lines != null && index != null && index >= 0 && index < lines.size() ? (BlameEntry) lines.get(index) : null;
        if (entry == null) {
            appendDetails(revision != null ? revision.getPath().getLeaf().getPath() : null,
                    revision != null ? revision.getPath().getLeaf().getObjectId() : null, null, status);
            // Without a selected line the block shows the line count, e.g. "120 lines", or nothing
            // when no lines are loaded.
            return new BlockResult(lines != null ? lines.size() + " lines" : null, null);
        }
        BlameCommit commit = entry.getCommit();
        status.append("Line " + (index + 1) + " last changed in ");
        status.appendStyled(FormatUtil.abbreviate(commit.getCommitId()));
        status.append(" by " + commit.getAuthor() + ", " + collector.getFormatter().getDateFormat().format(commit.getDate()));
        return new BlockResult(commit.getSummary(), null);
    }
}
