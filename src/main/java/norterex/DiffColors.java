package norterex;

import org.jetbrains.annotations.NotNull;

// The base colors of inserted, deleted and modified lines that the blame window's palette is derived from.
public final class DiffColors {
    @NotNull
    private final ColorBlend inserted;
    @NotNull
    private final ColorBlend deleted;
    @NotNull
    private final ColorBlend modified;

    public DiffColors(@NotNull ColorBlend inserted, @NotNull ColorBlend deleted, @NotNull ColorBlend modified) {
        this.inserted = inserted;
        this.deleted = deleted;
        this.modified = modified;
    }

    @NotNull
    public ColorBlend getInsertedColor() {
        return inserted;
    }

    @NotNull
    public ColorBlend getDeletedColor() {
        return deleted;
    }

    @NotNull
    public ColorBlend getModifiedColor() {
        return modified;
    }
}
