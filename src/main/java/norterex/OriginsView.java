/*
 * Shows the origin candidates of a blame model's selected line in a single-selection SWT table and
 * keeps the table's selection and the model's selected candidate in step. createControl builds the
 * table; update then stores the model, rebuilds the rows when the model returns another candidate
 * set, and reselects the model's selected candidate. Choosing a row passes its candidate back to
 * the model, and the active flag decides whether the selection is scrolled into view.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The origins perspective's table: the origin candidates of the selected line; selecting one selects it in the model.
public final class OriginsView implements OriginsPerspective {
    @NotNull
    private final TableOptions options;
    private Table table;
    @Nullable
    private BlameModel model;
    @Nullable
    private CandidateSet shown;
    private boolean active;

    /**
     * Only the options are kept; the other arguments are not stored.
     */
    public OriginsView(@NotNull TableOptions options, @NotNull BlameResources resources, @NotNull CommitStore commits,
                       @NotNull RowCollector rows, @NotNull ThemeSource settings, @NotNull ListenerList notifier) {
        this.options = options;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(options.isHeaderVisible());
        table.setLinesVisible(options.isLinesVisible());
        for (String title : new String[]{"Kind", "File", "Before commit", "Similarity"}) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(title);
            // The File column gets 300 pixels and every other column 110.
            column.setWidth(title.equals("File") ? 300 : 110);
        }
        table.addListener(SWT.Selection, event -> {
            // getSelectionIndex returns -1 when no row is selected, so nothing is passed to the
            // model then.
            if (model != null && table.getSelectionIndex() >= 0) {
                model.setSelectedCandidate((ItemRef) table.getItem(table.getSelectionIndex()).getData());
            }
        });
        return table;
    }

    public void update(@NotNull BlameModel model) {
        this.model = model;
        CandidateSet candidates = model.getCandidates();
        // The model is stored before this check, so getOrigin and setOrigin work even before
        // createControl or after the table is disposed.
        if (table == null || table.isDisposed()) {
            return;
        }
        // The sets are compared by identity, so a new set object always rebuilds the rows.
        if (candidates != shown) {
            shown = candidates;
            table.removeAll();
            if (candidates != null) {
                for (ItemRef candidate : candidates) {
                    LineOrigin change = candidate.getRef();
                    TableItem item = new TableItem(table, SWT.NONE);
                    item.setText(new String[]{change.getType().toString(), change.getBefore().getPath().getPath(),
                            FormatUtil.abbreviate(change.getBefore().getObjectId()), change.getSimilarity() + "%"});
                    // The selection listener reads this data to hand the candidate back to the
                    // model.
                    item.setData(candidate);
                }
            }
        }
        select(model.getSelected());
    }

    private void select(@Nullable ItemRef candidate) {
        // The index is -1 when no rows are shown, no candidate is given or the candidate is not
        // found, so the table is cleared.
        int index = shown != null && candidate != null ? shown.indexOf(candidate) : -1;
        if (index >= 0) {
            table.setSelection(index);
            if (active) {
                table.showSelection();
            }
        } else {
            table.deselectAll();
        }
    }

    @Override
    public OriginSelection getOrigin() {
        return model != null ? new OriginSelection(model.getSelected(), model.getSelectedFile()) : new OriginSelection(null, null);
    }

    @Override
    public void setOrigin(OriginSelection origin) {
        if (model != null) {
            model.setSelectedCandidate(origin.getCandidate());
        }
    }

    // while active, the table follows the model's selected candidate
    @Override
    public void setActive(boolean active) {
        this.active = active;
        // A null table means createControl has not run yet, so there is nothing to select.
        if (active && model != null && table != null) {
            select(model.getSelected());
        }
    }
}
