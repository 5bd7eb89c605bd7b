package norterex;

import org.jetbrains.annotations.NotNull;

// Whether a node of the file tree (or something below it) has changes.
public enum ChangeFlag {
    CLEAN, DIRTY;

    // the stronger of both flags: dirty wins
    @NotNull
    public static ChangeFlag merge(@NotNull ChangeFlag a, @NotNull ChangeFlag b) {
        return a == DIRTY || b == DIRTY ? DIRTY : CLEAN;
    }
}
