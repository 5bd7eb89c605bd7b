package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Spacing rules of dialogs, scaled for the screen.
public final class DialogMetrics {
    private static final DialogMetrics INSTANCE = new DialogMetrics();

    private DialogMetrics() {
    }

    @NotNull
    public static DialogMetrics getInstance() {
        return INSTANCE;
    }

    @NotNull
    public Margins getMargins(@NotNull Control control) {
        int scale = IconFactory.scale(control.getDisplay());
        int side = GridLayoutBuilder.MARGIN * scale;
        return new Margins(side, side, side, side);
    }

    // the gap between content and buttons, in text lines
    public int getButtonGapLines() {
        return 1;
    }
}
