package norterex;

import org.jetbrains.annotations.NotNull;

// How a ref tree (branches, tags, remotes) is built and what the user may do in it.
public final class TreeOptions {
    // The nesting level of the tree's top-level groups.
    public static final int BASE_LEVEL = 0;

    private final boolean includeRemotes;
    // the log roots cannot be chosen in it (the main window's tree, the log of a path)
    private final boolean readOnly;
    private final boolean compact;
    private final boolean editable;
    @NotNull
    private final RefProcessor processor;

    public TreeOptions(boolean includeRemotes, boolean readOnly, boolean compact, boolean editable, @NotNull RefProcessor processor) {
        this.includeRemotes = includeRemotes;
        this.readOnly = readOnly;
        this.compact = compact;
        this.editable = editable;
        this.processor = processor;
    }

    public boolean isIncludeRemotes() {
        return includeRemotes;
    }

    public boolean isCompact() {
        return compact;
    }
}
