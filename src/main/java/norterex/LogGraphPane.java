package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// The commit graph view of a log window: shows the tab's commit list in its slot of the layout, laid out as given.
public final class LogGraphPane extends GraphView {
    private final LogTab tab;
    private final LayoutMode layout;

    public LogGraphPane(@NotNull LogTab tab, @NotNull String id, @NotNull LayoutMode layout, @NotNull PanelGroup group) {
        super(id, group);
        this.tab = tab;
        this.layout = layout;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        CommitLogView graph = tab.graph;
        Control control = graph.createControl(parent, graph.getRevealer(), graph.getOptions());
        graph.setLayoutMode(layout);
        return control;
    }
}
