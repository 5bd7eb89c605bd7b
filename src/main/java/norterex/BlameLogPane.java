package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The log perspective's table: the commits the lines of the blamed file come from, newest first; selecting one
// selects its first line in the blame.
public final class BlameLogPane implements LogPane {
    @NotNull
    private final TableOptions options;
    @NotNull
    private final RowCollector rows;
    private Table table;
    @Nullable
    private BlameModel model;
    @Nullable
    private List shownLines;
    @NotNull
    private OriginSelection selection = new OriginSelection(null, null);

    public BlameLogPane(@NotNull TableOptions options, @NotNull BlameResources resources, @NotNull CommitStore commits,
                        @NotNull RowCollector rows, @NotNull ThemeSource settings, @NotNull ListenerList notifier) {
        this.options = options;
        this.rows = rows;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(options.isHeaderVisible());
        table.setLinesVisible(options.isLinesVisible());
        for (String title : new String[]{"Commit", "Author", "Date", "Message"}) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(title);
            column.setWidth(title.equals("Message") ? 400 : 120);
        }
        table.addListener(SWT.Selection, event -> {
            List lines = model != null ? model.getLines() : null;
            if (lines == null || table.getSelectionIndex() < 0) {
                return;
            }
            Object commit = table.getItem(table.getSelectionIndex()).getData();
            for (int i = 0; i < lines.size(); i++) {
                if (((BlameLine) lines.get(i)).getCommit() == commit) {
                    model.setSelectedLine(i);
                    break;
                }
            }
        });
        return table;
    }

    public void update(@NotNull BlameModel model) {
        this.model = model;
        List lines = model.getLines();
        if (table == null || table.isDisposed() || lines == shownLines) {
            return;
        }
        shownLines = lines;
        Set<BlameCommit> commits = new LinkedHashSet<>();
        if (lines != null) {
            for (Object line : lines) {
                commits.add(((BlameEntry) line).getCommit());
            }
        }
        List<BlameCommit> sorted = new ArrayList<>(commits);
        sorted.sort(Comparator.comparing(BlameCommit::getDate).reversed());
        table.removeAll();
        for (BlameCommit commit : sorted) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[]{FormatUtil.abbreviate(commit.getCommitId()), commit.getAuthor(),
                    rows.getFormatter().getDateFormat().format(commit.getDate()), commit.getSummary()});
            item.setData(commit);
        }
    }

    // the origin selection kept while the log perspective is shown
    @Override
    public OriginSelection getSelection() {
        return selection;
    }

    @Override
    public void restoreSelection(OriginSelection selection) {
        this.selection = selection;
    }

    // turned off once the log perspective is shown (nothing turns it on again): the table still follows new blames, as
    // it lists the commits of the blamed lines (it kept an earlier blame's, whose rows selected no line)
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh && model != null) {
            update(model);
        }
    }
}
