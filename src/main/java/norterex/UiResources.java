package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Fonts of the text views on a display; disposed with the display.
public final class UiResources {
    @NotNull
    private final Font textFont;

    public UiResources(@NotNull Display display) {
        FontData system = display.getSystemFont().getFontData()[0];
        textFont = new Font(display, "Monospace", system.getHeight(), system.getStyle());
        display.disposeExec(textFont::dispose);
    }

    // the monospaced font file contents are shown in
    @NotNull
    public Font getTextFont() {
        return textFont;
    }
}
