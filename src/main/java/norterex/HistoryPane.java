/*
 * Shows the model's line history as one text row per entry and maps a row index back to its entry
 * for the base class. update must run first: until then history is null, and entryAt returns null
 * for every row.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The line history pane: the earlier versions of the selected blame line, newest first, each with its commit.
public final class HistoryPane extends BlameTextPane implements DetailsPane {
    @Nullable
    private BlameModel model;
    @Nullable
    private List history;

    private HistoryPane(@NotNull Composite parent, @NotNull BlameColors palette) {
        super(parent, palette);
    }

    @NotNull
    public static HistoryPane create(@NotNull Composite parent, @NotNull BlameColors palette, @NotNull ResourceManager resources) {
        return new HistoryPane(parent, palette);
    }

    public void update(@NotNull BlameModel model) {
        this.model = model;
        history = model.getLineHistory();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> rows = new ArrayList<>();
        if (history != null) {
            for (Object item : history) {
                BlameEntry entry = (BlameEntry) item;
                rows.add(FormatUtil.abbreviate(entry.getCommit().getCommitId()) + " " + format.format(entry.getCommit().getDate())
                        + " " + entry.getSourcePath().getName() + ":" + (entry.getSourceLine() + 1) + " | " + entry.getText());
            }
        }
        setRows(rows);
    }

    @Nullable
    @Override
    protected BlameLine entryAt(int row) {
        // Row indexes match history indexes because update adds exactly one row per entry in list
        // order. An out-of-range row gives null.
        return history != null && row >= 0 && row < history.size() ? (BlameLine) history.get(row) : null;
    }

    @Nullable
    @Override
    protected RevisionText revisionOf(@NotNull BlameLine line) {
        return revisionIn(model, line);
    }
}
