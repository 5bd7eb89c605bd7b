/*
 * Builds line colors on demand from whatever the supplier returns at call time, so a change of
 * diff colors shows on the next call without a new helper. Backgrounds mix the diff color three
 * quarters of the way toward white, and foregrounds halve each component. Every public method
 * makes a new Color that the caller owns and must dispose, including the copies of the system
 * selection colors.
 */
package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Derives the colors of changed lines from the diff colors: light backgrounds and dark foregrounds; and the
// selection colors of the system. Each call creates a color the caller disposes.
public final class ColorSourceHelper {
    @NotNull
    private final Supplier<DiffColors> colors;
    @NotNull
    private final Display display;

    private ColorSourceHelper(@NotNull Supplier<DiffColors> colors, @NotNull Display display) {
        this.colors = colors;
        this.display = display;
    }

    @NotNull
    public static ColorSourceHelper create(@NotNull Supplier<DiffColors> colors, @NotNull Display display) {
        return new ColorSourceHelper(colors, display);
    }

    @NotNull
    private Color background(@NotNull ColorBlend color) {
        // Ratio 0.75 keeps a quarter of the color: a component of 0x40 (64) gives round(64 + (255
        // - 64) * 0.75) = round(207.25) = 207.
        return ColorBlend.blend(color, new ColorBlend(255, 255, 255), 0.75).toColor(display);
    }

    @NotNull
    private Color foreground(@NotNull ColorBlend color) {
        // Halving never exceeds 255, so the clamp in scale has no effect here; a component of 0xC0
        // (192) becomes 96.
        return ColorBlend.scale(color, 0.5).toColor(display);
    }

    @NotNull
    public Color insertedBackground() {
        return background(colors.get().getInsertedColor());
    }

    @NotNull
    public Color insertedForeground() {
        return foreground(colors.get().getInsertedColor());
    }

    @NotNull
    public Color deletedBackground() {
        return background(colors.get().getDeletedColor());
    }

    @NotNull
    public Color deletedForeground() {
        return foreground(colors.get().getDeletedColor());
    }

    @NotNull
    public Color modifiedBackground() {
        return background(colors.get().getModifiedColor());
    }

    @NotNull
    public Color modifiedForeground() {
        return foreground(colors.get().getModifiedColor());
    }

    @NotNull
    public Color selectionBackground() {
        // The system color is copied into a new Color, so callers can dispose every result of this
        // class in the same way.
        return new Color(display, display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB());
    }

    @NotNull
    public Color selectionForeground() {
        return new Color(display, display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT).getRGB());
    }
}
