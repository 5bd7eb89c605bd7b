package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Fonts a table draws its rows with (plain and bold), derived from the table's font and disposed with it.
public final class TableStyle {
    private Font boldFont;

    @NotNull
    public Font getFont(@NotNull Control table) {
        return table.getFont();
    }

    @NotNull
    public Font getBoldFont(@NotNull Control table) {
        if (boldFont == null || boldFont.isDisposed()) {
            FontData[] data = table.getFont().getFontData();
            for (FontData d : data) {
                d.setStyle(d.getStyle() | SWT.BOLD);
            }
            boldFont = new Font(table.getDisplay(), data);
            table.addListener(SWT.Dispose, new FontDisposer(boldFont));
        }
        return boldFont;
    }
}
