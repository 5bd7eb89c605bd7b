/*
 * Colors the rows of a Mercurial log graph. setModel and activate both lead to assignColors once a
 * model is set and the view is active, so either call order works. assignColors fills a
 * revision-to-color map that colorFor reads for each vertex, falling back to the default color
 * that initialize sets.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The coloring of a Mercurial log graph: a revision takes the color of its first ref label (branch, bookmark, tag),
// else the color of the nearest child whose first parent it is.
final class RefGraphViewModel extends GraphViewModel implements GraphColorModel {
    @NotNull
    private final GraphColorScheme colors;
    /**
     * Keyed by revision; it also holds colors handed down to first parents before those parents
     * are visited.
     */
    private final Map<Object, Color> assigned = new HashMap<>();
    private Color defaultColor;
    @Nullable
    private NodeLookup model;
    private boolean active;

    RefGraphViewModel(@NotNull GraphColorScheme colors) {
        this.colors = colors;
    }

    @NotNull
    GraphColorScheme getColors() {
        return colors;
    }

    @Override
    public void initialize(@NotNull Display display) {
        colors.init(display);
        defaultColor = display.getSystemColor(SWT.COLOR_DARK_GRAY);
    }

    @Override
    public void dispose() {
        colors.dispose();
    }

    @Override
    public void setModel(@NotNull NodeLookup state) {
        model = state;
        if (active) {
            assignColors(state);
        }
    }

    @Override
    public void activate() {
        active = true;
        if (model != null) {
            assignColors(model);
        }
    }

    @Override
    public void assignColors(NodeLookup model) {
        assigned.clear();
        for (Object row : model.getEntries()) {
            if (!(row instanceof HgRevision)) {
                continue;
            }
            HgRevision revision = (HgRevision) row;
            List refs = revision.getRefLabels();
            // A labelled revision takes its first label's color; an unlabelled one keeps a color
            // passed down by an earlier child, else the default. E.g. a red-labelled child visited
            // first makes its unlabelled first parent red.
            Color color = refs.isEmpty() ? assigned.getOrDefault(revision, defaultColor) : colors.getLabelColor((RefEntry) refs.get(0));
            assigned.put(revision, color);
            List parents = revision.getParents();
            if (!parents.isEmpty()) {
                // putIfAbsent lets the first child visited decide a parent's color; a parent
                // visited before its child gets nothing from it.
                assigned.putIfAbsent(parents.get(0), color);
            }
        }
    }

    @Override
    @NotNull
    public Color colorFor(@NotNull GraphVertex vertex) {
        Color color = assigned.get(vertex.getItem());
        return color != null ? color : defaultColor;
    }
}
