package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Paints the commit dots of the log graph in the colors of its graph coloring; subclasses add status colors.
public abstract class DotColorProvider implements GraphColorModel {
    private final GraphViewModel view;
    @Nullable
    private NodeLookup model;
    private boolean active;

    protected DotColorProvider(@NotNull GraphViewModel view) {
        this.view = view;
    }

    @NotNull
    public GraphViewModel getView() {
        return view;
    }

    public void init(@NotNull Display display) {
        view.initialize(display);
    }

    // the graph's current nodes the colors are computed for
    @Override
    public void setModel(@NotNull NodeLookup state) {
        this.model = state;
        if (active) {
            view.assignColors(state);
        }
    }

    @Override
    public void initialize(@NotNull Display display) {
        init(display);
    }

    // assigns the colors of the current nodes, and of all nodes set later
    @Override
    public void activate() {
        active = true;
        if (model != null) {
            view.assignColors(model);
        }
    }

    public void dispose() {
        view.dispose();
    }

    // the plain dot: not highlighted, default dot style
    public void configureDot(PaintContext context, List nodes, boolean selected, boolean focused, PaintStyle style) {
        style.setHighlighted(false);
        style.setDotStyle(0);
    }

    // the lane color of the node's commit
    @NotNull
    public Color getDotColor(@NotNull GraphNode node, boolean selected, boolean focused) {
        return view.colorFor(new GraphVertex(node.getItem()));
    }
}
