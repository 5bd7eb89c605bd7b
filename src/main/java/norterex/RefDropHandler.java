package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Handles rows dropped on a row of a refs panel's graph: the panel's drag support decides and acts, then the
// panel's rows are shown again.
public class RefDropHandler {
    private final RefsPanel panel;
    private final RefDragSupport dragSupport;

    public RefDropHandler(@NotNull RefsPanel panel, @NotNull RefDragSupport dragSupport) {
        this.panel = panel;
        this.dragSupport = dragSupport;
    }

    public boolean canDrop(@NotNull List dragged, @NotNull Object target) {
        return !dragged.isEmpty() && !dragged.contains(target) && dragSupport.canDrop(dragged, target);
    }

    public void drop(@NotNull List dragged, @NotNull Object target) {
        if (!canDrop(dragged, target)) {
            return;
        }
        dragSupport.drop(dragged, target);
        panel.refreshRows();
    }
}
