package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Gives the monospaced font of the blame window's text panes, at the system font's size.
public final class FontFactory {
    @NotNull
    public Font createFont(@NotNull Display display) {
        FontData system = display.getSystemFont().getFontData()[0];
        return Resolver.getInstance().getFont(new FontData("Monospace", system.getHeight(), system.getStyle()));
    }
}
