package norterex;

import org.jetbrains.annotations.NotNull;

// How a ref tree (branches, tags, remotes) is built and what the user may do in it.
public final class TreeOptions {
    // The nesting level of the tree's top-level groups.
    public static final int BASE_LEVEL = 0;

    private final boolean includeRemotes;
    private final boolean compact;

    public TreeOptions(boolean includeRemotes, boolean readOnly, boolean compact, boolean editable, @NotNull RefProcessor processor) {
        this.includeRemotes = includeRemotes;
        this.compact = compact;
    }

    public boolean isIncludeRemotes() {
        return includeRemotes;
    }

    public boolean isCompact() {
        return compact;
    }
}
