package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The colours of the annotate view on a display.
public final class PaletteManager {
    @NotNull
    private final Display display;

    public PaletteManager(@NotNull Display display) {
        this.display = display;
    }

    // background of the commit stripe beside the rows
    @NotNull
    public Color getStripeBackground() {
        return display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }

    // background of the rows of the highlighted commit or file
    @NotNull
    public Color getHighlightBackground() {
        return display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
    }

    // text of rows that do not belong to what is shown (earlier commits, other files)
    @NotNull
    public Color getDimmedForeground() {
        return display.getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND);
    }

    // colour of the commit labels in the stripe
    @NotNull
    public Color getStripeForeground() {
        return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    }
}
