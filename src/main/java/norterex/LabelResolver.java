package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds the label (link) of a commit row under the mouse pointer.
public final class LabelResolver {
    private final FilterTextWriter writer;

    public LabelResolver(@NotNull FilterTextWriter writer) {
        this.writer = writer;
    }

    // the link at the point (x within the row) of the row, null if there is none
    @Nullable
    public Object resolve(@NotNull CommitNode row, @NotNull Point point) {
        return writer.getLinkAt(row, point.x);
    }

    // draws the branch of the commit at x, y (draw: else only measures) clipped to width; returns the width it needs
    public int drawLabels(@NotNull Commit commit, int x, int y, int width, boolean draw, @NotNull Event event) {
        BlockResult ref = commit.getRefName();
        String label = ref != null && ref.getFirst() != null ? (String) ref.getFirst() : "";
        int needed = event.gc.textExtent(label).x;
        if (draw) {
            Rectangle clip = event.gc.getClipping();
            event.gc.setClipping(clip.intersection(new Rectangle(x, clip.y, width, clip.height)));
            event.gc.drawText(label, x + 2, y + (event.height - event.gc.getFontMetrics().getHeight()) / 2, true);
            event.gc.setClipping(clip);
        }
        return needed + 4;
    }
}
