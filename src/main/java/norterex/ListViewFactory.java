package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Creates the tree views of the blame window.
public final class ListViewFactory {
    // border: whether the tree has a border; minimumSize: the size it is never laid out smaller than
    @NotNull
    public static CandidatesTree create(@NotNull Composite parent, boolean border, @NotNull Point minimumSize, @NotNull CandidateStyle style) {
        return new CandidatesTree(parent, border, minimumSize, style);
    }
}
