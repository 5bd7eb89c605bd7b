/*
 * Shows refs as a graph table. The constructor installs a BranchController as the model, and
 * createView wires a row renderer, label resolver and mouse handler around a LogCanvas. Ref
 * entries are reduced to one item per name, and a commit chosen through the mouse handler selects
 * its row.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RepoTreePanel extends RefsPanel {

    private final BranchController view;
    private LogMouseHandler controller;

    public RepoTreePanel(boolean mutable,
                         @NotNull RowCollector rows,
                         @NotNull ThemeSource theme) {
        super(mutable, theme);
        this.view = new BranchController(rows, theme);
        setModel(this.view);
        Debug.check();
    }

    @Override
    protected List filterRefs(@NotNull List revisions) {
        // Keeps the first entry for each name and skips later ones, so entries named a, b, a give
        // two items in first-seen order.
        List refs = new ArrayList();
        Set keys = new HashSet();
        for (Object revision : revisions) {
            RefEntry lb = (RefEntry) revision;
            String key = lb.getName();
            if (!keys.add(key)) {
                continue;
            }
            refs.add(new RefLabelItem(lb, key, false));
        }
        return refs;
    }

    @Override
    protected GraphCanvas createView(
            RefProvider graph,
            Composite owner, Revealer revealer, ColumnGroup popups) {
        CommentProvider2 model = node -> null;
        FilterTextWriter source = new FilterTextWriter(this);
        LabelResolver resolver = new LabelResolver(source);
        RefLabelBuilder builder = new RefLabelBuilder(new RefGraphViewModel(new GraphColorScheme()));
        RowRenderer delegate = new RefRowDelegate(
                this, graph, model, new GraphColorScheme(),
                resolver, builder, source);
        List columns = view.createItems(delegate);
        LogSettings settings = new LogSettings(columns, delegate);
        final GraphCanvas canvas = new LogCanvas(owner, settings);
        // The delegate needs the canvas's data source, which exists only once the canvas is built
        // from settings that already hold the delegate, so it can only be set after that.
        delegate.setDataSource(canvas.getDataSource());
        view.attach(canvas, settings);
        view.start();
        TextMatchHighlighter.install(canvas, new RefTreeDecorator());
        SettingsStore tor = new SettingsStore();
        // The controller is assigned only here, so setFilter works only after createView has run.
        controller = LogMouseHandler.create(
                canvas, new SettingsStoreAdapter(this, tor),
                resolver, popups, rev -> {
                    // Scans rows in order and selects the first whose commit id equals the
                    // requested one; if none matches, the selection is left unchanged.
                    for (HgRevision node : (List<HgRevision>) canvas.getRows()) {
                        if (rev.equals(node.getCommitId())) {
                            selectRow(node);
                            return;
                        }
                    }
                });
        return canvas;
    }

    @Override
    protected void refreshView() {
    }

    // releases the graph table
    @Override
    public void dispose() {
        // Disposes only the canvas control; nothing happens when no view was created.
        GraphCanvas canvas = getView();
        if (canvas != null) {
            canvas.getControl().dispose();
        }
    }

    public void setFilter(ContextMenuHandler2 handler) {
        controller.setFallbackHandler(handler);
    }

    @NotNull
    protected RefGraphViewModel createModel2(ThemeSource theme) {
        // The theme argument is not read; each call returns a model with a new GraphColorScheme.
        return new RefGraphViewModel(new GraphColorScheme());
    }

    @Override
    @NotNull
    protected GraphColorModel createModel(ThemeSource theme) {
        return createModel2(theme);
    }

}
