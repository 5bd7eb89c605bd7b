package norterex;

// Options of a window's view layout: whether the compact arrangement (for small screens) is used.
public final class LayoutOptions {
    private final boolean compact;

    public LayoutOptions(boolean compact) {
        this.compact = compact;
    }

    public boolean isCompact() {
        return compact;
    }
}
