package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Fonts of the text views on a display; disposed with the display.
public final class UiResources {
    @NotNull
    private final Font textFont;
    @NotNull
    private final Font emphasisFont;

    public UiResources(@NotNull Display display) {
        FontData system = display.getSystemFont().getFontData()[0];
        textFont = new Font(display, "Monospace", system.getHeight(), system.getStyle());
        emphasisFont = new Font(display, system.getName(), system.getHeight(), system.getStyle() | SWT.BOLD);
        display.disposeExec(textFont::dispose);
        display.disposeExec(emphasisFont::dispose);
    }

    // the bold system font of texts that are to be noticed (e.g. warnings)
    @NotNull
    public Font getEmphasisFont() {
        return emphasisFont;
    }

    // the monospaced font file contents are shown in
    @NotNull
    public Font getTextFont() {
        return textFont;
    }
}
