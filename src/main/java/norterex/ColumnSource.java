package norterex;

import org.jetbrains.annotations.NotNull;

// The colors of the modification counts of a files table; initialize() sets the usual ones (blue, green, red).
public final class ColumnSource implements ChangeColors {
    private ColorBlend modified;
    private ColorBlend added;
    private ColorBlend removed;

    public void initialize() {
        modified = new ColorBlend(0x00, 0x60, 0xc0);
        added = new ColorBlend(0x00, 0x80, 0x00);
        removed = new ColorBlend(0xd0, 0x00, 0x00);
    }

    @NotNull
    @Override
    public ColorBlend getModifiedColor() {
        return modified;
    }

    @NotNull
    @Override
    public ColorBlend getAddedColor() {
        return added;
    }

    @NotNull
    @Override
    public ColorBlend getRemovedColor() {
        return removed;
    }
}
