package norterex;

import org.eclipse.swt.graphics.Point;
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
}
