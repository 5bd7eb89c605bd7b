/*
 * Installs a text-transfer drop target on the canvas control. On each enter and move it finds the
 * row under the pointer and asks the handler whether the rows recorded by DragSourceSupport may go
 * there, and the drop repeats that check before calling the handler. The transferred text is never
 * read, so a drag from another application reaches the handler as an empty list.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lets rows dragged from a graph canvas (DragSourceSupport) be dropped on a row of a graph canvas; the handler
// decides whether the row takes them and what the drop does.
public final class DropTargetSupport {
    public static void install(@NotNull GraphCanvas canvas, @NotNull RefDropHandler handler) {
        DropTarget target = new DropTarget(canvas.getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        target.addDropListener(new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetEvent event) {
                update(event);
            }

            @Override
            public void dragOver(DropTargetEvent event) {
                update(event);
            }

            @Override
            public void drop(DropTargetEvent event) {
                Object row = rowAt(canvas, event);
                List dragged = DragSourceSupport.getDraggedRows();
                if (row != null && handler.canDrop(dragged, row)) {
                    handler.drop(dragged, row);
                } else {
                    // DROP_NONE reports the drop as refused to the drag source.
                    event.detail = DND.DROP_NONE;
                }
            }

            private void update(DropTargetEvent event) {
                Object row = rowAt(canvas, event);
                event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
                // A move is reported whenever the handler allows it, replacing whatever operation
                // the user's modifier keys chose, since the handler decides what the drop does.
                event.detail = row != null && handler.canDrop(DragSourceSupport.getDraggedRows(), row) ? DND.DROP_MOVE : DND.DROP_NONE;
            }
        });
    }

    // the row under the drop location
    @Nullable
    private static Object rowAt(@NotNull GraphCanvas canvas, @NotNull DropTargetEvent event) {
        // The event's x and y are display coordinates; toControl converts them to canvas
        // coordinates before the row lookup.
        Point point = canvas.getControl().toControl(event.x, event.y);
        return canvas.getRowAt(point.x, point.y);
    }
}
