package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lets the selected rows of a graph canvas be dragged (within the application: DropTargetSupport takes them; to
// other applications they go as text, one row a line).
public final class DragSourceSupport {
    // the rows of the drag in progress; empty when there is none
    private static List draggedRows = Collections.emptyList();

    // chooses the rows that may be dragged among the selected ones
    @FunctionalInterface
    public interface RowFilter {
        @NotNull
        List filter(@NotNull List rows);
    }

    // operations: the DND operations offered (DND.DROP_MOVE ...); onFinished: told when a drag ended (may be null);
    // model: the color model the rows are painted with, whose state is current when the drag starts
    public static void install(@NotNull GraphCanvas canvas, int operations, @NotNull RowFilter filter, @Nullable Runnable onFinished,
                               @NotNull Supplier model) {
        DragSource source = new DragSource(canvas.getControl(), operations);
        source.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        source.addDragListener(new DragSourceListener() {
            @Override
            public void dragStart(DragSourceEvent event) {
                List rows = model.get() != null ? filter.filter(canvas.getSelectedRows()) : Collections.emptyList();
                event.doit = !rows.isEmpty();
                draggedRows = event.doit ? new ArrayList(rows) : Collections.emptyList();
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                StringBuilder text = new StringBuilder();
                for (Object row : draggedRows) {
                    text.append(row).append('\n');
                }
                event.data = text.toString();
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                draggedRows = Collections.emptyList();
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }

    // the rows of the drag in progress
    @NotNull
    static List getDraggedRows() {
        return draggedRows;
    }
}
