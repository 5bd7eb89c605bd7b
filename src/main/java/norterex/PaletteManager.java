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

    // colour of the commit labels in the stripe
    @NotNull
    public Color getStripeForeground() {
        return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    }
}
