package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Moves and reads the selection of a graph canvas row-wise (e.g. for keyboard navigation between the rows).
public class SelectionHelper {
    private final GraphCanvas canvas;

    public SelectionHelper(@NotNull GraphCanvas canvas) {
        this.canvas = canvas;
    }

    // the first selected row; null if none
    @Nullable
    public Object getFirstSelected() {
        List selected = canvas.getSelectedRows();
        return selected.isEmpty() ? null : selected.get(0);
    }

    // selects the row count rows below (negative: above) the first selected one, or the first row if none is selected
    public void moveSelection(int count) {
        List rows = canvas.getRows();
        if (rows.isEmpty()) {
            return;
        }
        Object first = getFirstSelected();
        int index = first != null ? rows.indexOf(first) + count : 0;
        index = Math.max(0, Math.min(rows.size() - 1, index));
        List selection = new ArrayList();
        selection.add(rows.get(index));
        canvas.setSelection(true, selection);
    }

    public void selectAll() {
        canvas.setSelection(true, canvas.getRows());
    }
}
