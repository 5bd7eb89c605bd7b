package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Where a side pane of the compare view is created: its parent, which side it shows and whether it can be edited.
public final class PaneContext {
    private final Composite parent;
    private final boolean left;
    private final boolean editable;

    public PaneContext(@NotNull Composite parent, boolean left, boolean editable) {
        this.parent = parent;
        this.left = left;
        this.editable = editable;
    }

    @NotNull
    public Composite getParent() {
        return parent;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isEditable() {
        return editable;
    }
}
