package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Colors model decorator that delegates to another model and decides row colors through the
 * abstract checks.
 */
public abstract class RowColors implements RowColorModel {

    private final RowColorModel delegate;
    private ColorSet colors;
    private Color defaultColor;

    protected abstract boolean isHeadPair(GraphNode pair1, GraphNode pair2);
    protected abstract boolean isMergePair(GraphNode pair1, GraphNode pair2);

    protected abstract boolean isHead(GraphNode pair);
    protected abstract boolean isMerge(GraphNode pair);

    protected RowColors(@NotNull RowColorModel model) {
        this.delegate = model;
    }

    @Override
    public void setModel(NodeLookup state) {
        this.delegate.setModel(state);
    }

    @Override
    public void initialize(@NotNull Display display) {
        this.delegate.initialize(display);
        this.colors = new ColorSet(display);
        this.defaultColor = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    @Override
    public void dispose() {
        this.delegate.dispose();
        this.colors.dispose();
    }

    @Override
    public void paintRow(Pair row, List listLink, boolean selected, boolean isUserControl, PaintStyle resources) {
        if (!isUserControl) {
            resources.setBackground(this.colors.getNormal());
        } else if (this.isHeadPair((GraphNode) row.getFirst(), (GraphNode) row.getSecond())) {
            resources.setBackground(this.colors.getHighlight());
        } else if (this.isMergePair((GraphNode) row.getFirst(), (GraphNode) row.getSecond())) {
            resources.setBackground(this.colors.getHighlight());
        } else {
            resources.setBackground(selected ? this.defaultColor : this.colors.getNormal());
        }
    }

    @Override
    @NotNull
    public Color getColor(@NotNull GraphNode pair, @NotNull String columnId, boolean selected) {
        Color color = this.delegate.getColor(pair, columnId, selected);
        return color;
    }

    @Override
    @NotNull
    public final Color getColor(@NotNull GraphNode pair, boolean selected) {
        Color color = this.delegate.getColor(pair, selected);
        return color;
    }

    @Override
    @NotNull
    public final Color getColor(@NotNull GraphNode pair, boolean selected, boolean isUserControl) {
        if (!isUserControl) {
            Color color = this.colors.getNormal();
            return color;
        }

        if (this.isHead(pair)) {
            Color color = this.colors.getHighlight();
            return color;
        }

        if (this.isMerge(pair)) {
            Color color = this.colors.getHighlight();
            return color;
        }

        Color color = selected ? this.defaultColor : this.colors.getNormal();
        return color;
    }

    @Override
    @NotNull
    public final Color getColor(boolean selected) {
        Color color = this.delegate.getColor(selected);
        return color;
    }

    @Override
    @NotNull
    public Color getBackground() {
        Color color = this.delegate.getBackground();
        return color;
    }
}
