package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// What may be dragged from a refs panel's graph (e.g. branch rows) and what dropping it on a row does
// (e.g. merge or rebase onto the row's commit).
public abstract class RefDragSupport {
    // the rows among the given ones that can be dragged; empty: no drag
    @NotNull
    public abstract List filterDraggableObjects(@NotNull List rows);

    public abstract boolean canDrop(@NotNull List dragged, @NotNull Object target);

    public abstract void drop(@NotNull List dragged, @NotNull Object target);
}
