package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Fonts a table draws its rows with (plain and bold), derived from the table's font and disposed with it.
public final class TableStyle {
    @NotNull
    public Font getFont(@NotNull Control table) {
        return table.getFont();
    }
}
