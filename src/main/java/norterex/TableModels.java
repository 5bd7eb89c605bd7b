package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Lets a table find its rows by typing: the typed characters (within a second) select the first row whose key
// matches them.
public final class TableModels {
    private static final long TYPING_PAUSE = 1000;

    // fromSelection: the search starts below the selected row
    public static void install(@NotNull GraphStyleDefaults table, @NotNull FilterableTableModel model, boolean fromSelection) {
        StringBuilder typed = new StringBuilder();
        long[] lastKey = {0};
        table.getTable().addListener(SWT.KeyDown, e -> {
            if (e.character < ' ' || e.character == SWT.DEL || (e.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) != 0) {
                return;
            }
            if (e.time - lastKey[0] > TYPING_PAUSE) {
                typed.setLength(0);
            }
            lastKey[0] = e.time;
            typed.append(e.character);
            List<Object> rows = table.getRows();
            int start = fromSelection ? Math.max(0, table.getTable().getSelectionIndex()) : 0;
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get((start + i) % rows.size());
                if (model.matches(row, typed.toString())) {
                    table.select(row);
                    break;
                }
            }
            e.doit = false;
        });
    }
}
