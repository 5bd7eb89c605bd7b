/*
 * Paints each row's background and picks per-node colors by using the head and merge checks that
 * subclasses supply. Every other color query and the model state go straight to the wrapped model.
 * initialize must run before painting, because the highlight and normal colors and the selection
 * color are only created there.
 */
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
        // The ColorSet is owned here and released in dispose, while the selection color is a
        // system color taken from the Display, which this class does not dispose.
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
        return this.delegate.getColor(pair, columnId, selected);
    }

    @Override
    @NotNull
    public final Color getColor(@NotNull GraphNode pair, boolean selected) {
        return this.delegate.getColor(pair, selected);
    }

    @Override
    @NotNull
    public final Color getColor(@NotNull GraphNode pair, boolean selected, boolean isUserControl) {
        // Mirrors paintRow for a single node: non-user controls get the normal color, head or
        // merge nodes get the highlight color, and other nodes get the selection color only when
        // selected.
        if (!isUserControl) {
            return this.colors.getNormal();
        }

        if (this.isHead(pair)) {
            return this.colors.getHighlight();
        }

        if (this.isMerge(pair)) {
            return this.colors.getHighlight();
        }

        return selected ? this.defaultColor : this.colors.getNormal();
    }

    @Override
    @NotNull
    public final Color getColor(boolean selected) {
        return this.delegate.getColor(selected);
    }

    @Override
    @NotNull
    public Color getBackground() {
        return this.delegate.getBackground();
    }
}
