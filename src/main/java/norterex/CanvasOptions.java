package norterex;

// How a commit table is created: further SWT style bits of its table (e.g. SWT.BORDER).
public final class CanvasOptions {
    private final int style;

    public CanvasOptions(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
