package norterex;

import org.jetbrains.annotations.Nullable;

// An entry of a chain of entries (e.g. ignore files from the repository root down to a file), linked to the next one.
public abstract class BaseEntry {
    @Nullable
    private BaseEntry child;

    @Nullable
    public BaseEntry getChild() {
        return child;
    }

    public void setChild(@Nullable BaseEntry child) {
        this.child = child;
    }
}
