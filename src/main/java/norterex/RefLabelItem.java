package norterex;

import org.jetbrains.annotations.NotNull;

// A ref label drawn at a Mercurial log row: the ref, the name it is shown by and whether it is drawn highlighted.
final class RefLabelItem extends RefItem {
    @NotNull
    private final RefEntry ref;
    @NotNull
    private final String name;
    private final boolean highlighted;

    RefLabelItem(@NotNull RefEntry ref, @NotNull String name, boolean highlighted) {
        this.ref = ref;
        this.name = name;
        this.highlighted = highlighted;
    }

    @NotNull
    RefEntry getRef() {
        return ref;
    }

    @NotNull
    String getName() {
        return name;
    }

    boolean isHighlighted() {
        return highlighted;
    }
}
