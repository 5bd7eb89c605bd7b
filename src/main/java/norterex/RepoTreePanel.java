package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RepoTreePanel extends RefsPanel {

    private final RefTreeModel view;
    private LogMouseHandler controller;

    public RepoTreePanel(boolean mutable,
                         @NotNull RowCollector rows,
                         @NotNull ThemeSource theme) {
        super(mutable, theme);
        this.view = new RefTreeModel(rows, theme);
        setModel(this.view);
        Debug.check();
    }

    @Override
    protected List filterRefs(@NotNull List revisions) {
        List refs = new ArrayList();
        Set keys = new HashSet();
        for (Object revision : revisions) {
            RefEntry lb = (RefEntry) revision;
            String key = lb.getName();
            if (!keys.add(key)) {
                continue;
            }
            refs.add(new RefItem(lb, key, false));
        }
        return refs;
    }

    @Override
    protected LogView createView(
            LogGraph graph,
            Composite owner, Revealer revealer, PopupMenus popups) {
        SubjectRenderingProvider model = node -> null;
        LabelSource source = new LabelSource(this);
        LabelResolver resolver = new LabelResolver(source);
        LabelBuilder builder = new LabelBuilder(new RefGraphViewModel(new GraphColorScheme()));
        RowDelegate delegate = new RefRowDelegate(
                this, graph, model, new GraphColorScheme(),
                resolver, builder, source);
        List columns = view.createColumns(delegate, true);
        LogSettings settings = new LogSettings(columns, delegate);
        final LogView canvas = new LogTreeView(owner, settings);
        delegate.setControl(canvas.getControl());
        view.attach(canvas, settings);
        view.update();
        TreeSupport.install(canvas, new RefTreeDecorator());
        RefSelection tor = new RefSelection();
        controller = LogMouseHandler.create(
                canvas, new RefSelectionListener(this, tor),
                resolver, popups, rev -> {
                    for (HgRevision node : (List<HgRevision>) canvas.getRows()) {
                        if (rev.equals(node.getCommitId())) {
                            canvas.select(true, new HgRevision[]{node});
                            return;
                        }
                    }
                });
        return canvas;
    }

    @Override
    protected void refreshView() {
    }

    public void setFilter(ContextMenuHandler2 handler) {
        controller.setFallbackHandler(handler);
    }

    @NotNull
    protected GraphViewModel createModel2(ThemeSource theme) {
        return new RefGraphViewModel(new GraphColorScheme());
    }

    @Override
    @NotNull
    protected ViewModel createModel(ThemeSource theme) {
        GraphViewModel model = createModel2(theme);
        return model;
    }

}
