package norterex;

import org.jetbrains.annotations.NotNull;

// The color settings of a blame window: the diff colors (a ColorProperty holding DiffColors) and the text style of
// its toolbar.
public final class BlameColorSource {
    @NotNull
    private final ColorProperty colorProperty;
    @NotNull
    private final StyleKey style;

    public BlameColorSource(@NotNull DiffColors colors, @NotNull StyleKey style) {
        this.colorProperty = new ColorProperty(colors);
        this.style = style;
    }

    @NotNull
    public ColorProperty getColorProperty() {
        return colorProperty;
    }

    @NotNull
    public StyleKey getStyle() {
        return style;
    }
}
