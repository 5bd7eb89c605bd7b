package norterex;

import org.eclipse.swt.SWT;

// The SWT style bits of a text label in the status bar.
public final class TextStyles {
    private final int style;

    private TextStyles(int style) {
        this.style = style;
    }

    // a plain, left-aligned single-line label
    public static TextStyles defaults() {
        return new TextStyles(SWT.LEFT);
    }

    public int getStyle() {
        return style;
    }
}
