package norterex;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

// An RGB color value; blend() mixes two of them.
public final class ColorBlend {
    // theme key of the background of code in rendered markdown
    public static final String CODE_BACKGROUND = "text.code.background";
    // theme key of secondary hint text (grey)
    public static final String HINT = "table.auxiliary.foregroundDark";
    // theme key of text calling for attention, e.g. commits the branch is behind its upstream
    public static final String NOTICE = "behind";
    // ignore files whose rules ignore, or un-ignore (!pattern), a file
    public static final String IGNORED = "file.ignored";
    public static final String UNIGNORED = "file.unignored";

    public static final ColorBlend authorColor = new ColorBlend(0x30, 0x30, 0x30);
    public static final ColorBlend authorMixColor = new ColorBlend(0xff, 0x80, 0x00);
    public static final ColorBlend aheadColor = new ColorBlend(0x00, 0x80, 0x00);
    public static final ColorBlend behindColor = new ColorBlend(0x00, 0x60, 0xc0);
    public static final ColorBlend anchorColor = new ColorBlend(0xff, 0xc0, 0x00);
    public static final ColorBlend bisectBadColor = new ColorBlend(0xd0, 0x00, 0x00);
    public static final ColorBlend connectorColor = new ColorBlend(0x80, 0x80, 0x80);
    public static final ColorBlend mergeTextColor = new ColorBlend(0x80, 0x80, 0x80);

    private final int red;
    private final int green;
    private final int blue;

    // the neutral color of the blame window's palette entries that have no theme color
    public static final ColorBlend DEFAULT = new ColorBlend(0x80, 0x80, 0x80);

    @NotNull
    public static ColorBlend of(@NotNull org.eclipse.swt.graphics.Color color) {
        return new ColorBlend(color.getRed(), color.getGreen(), color.getBlue());
    }

    // the color with each component multiplied by the factor (brighter above 1, darker below)
    @NotNull
    public static ColorBlend scale(@NotNull ColorBlend color, double factor) {
        return new ColorBlend(Math.min(255, (int) Math.round(color.red * factor)), Math.min(255, (int) Math.round(color.green * factor)),
                Math.min(255, (int) Math.round(color.blue * factor)));
    }

    // a new color of the display, disposed by the caller
    @NotNull
    public org.eclipse.swt.graphics.Color toColor(@NotNull org.eclipse.swt.widgets.Display display) {
        return new org.eclipse.swt.graphics.Color(display, toRGB());
    }

    public ColorBlend(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    // 0xRRGGBB
    public int getRgb() {
        return red << 16 | green << 8 | blue;
    }

    // mixes a and b; ratio 0 gives a, 1 gives b
    @NotNull
    public static ColorBlend blend(@NotNull ColorBlend a, @NotNull ColorBlend b, double ratio) {
        return new ColorBlend(mix(a.red, b.red, ratio), mix(a.green, b.green, ratio), mix(a.blue, b.blue, ratio));
    }

    @NotNull
    public static ColorBlend blend(@NotNull org.eclipse.swt.graphics.Color a, @NotNull org.eclipse.swt.graphics.Color b, double ratio) {
        return blend(new ColorBlend(a.getRed(), a.getGreen(), a.getBlue()), new ColorBlend(b.getRed(), b.getGreen(), b.getBlue()), ratio);
    }

    // 0xRRGGBB
    public int rgbValue() {
        return getRgb();
    }

    // parses "#RRGGBB"
    @NotNull
    static ColorBlend parse(@NotNull String text) {
        int value = Integer.parseInt(text.trim().substring(1), 16);
        return new ColorBlend(value >> 16 & 0xff, value >> 8 & 0xff, value & 0xff);
    }

    @NotNull
    public RGB toRGB() {
        return new RGB(red, green, blue);
    }

    private static int mix(int a, int b, double ratio) {
        return (int) Math.round(a + (b - a) * ratio);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorBlend && ((ColorBlend) obj).toRGB().equals(toRGB());
    }

    @Override
    public int hashCode() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public String toString() {
        return String.format("#%02x%02x%02x", red, green, blue);
    }
}
