/*
 * Holds the tray icon's image and tooltip, both set once in the constructor.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Appearance of the tray icon: its image and initial tooltip.
public final class TrayOptions {
    private final Image image;
    /**
     * May be null; getTooltip returns it unchanged.
     */
    private final String tooltip;

    public TrayOptions(@NotNull Image image, @Nullable String tooltip) {
        this.image = image;
        this.tooltip = tooltip;
    }

    @NotNull
    public Image getImage() {
        return image;
    }

    @Nullable
    public String getTooltip() {
        return tooltip;
    }
}
