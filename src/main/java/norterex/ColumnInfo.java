package norterex;

import org.jetbrains.annotations.NotNull;

// A column of a table: its header and whether its cells are right-aligned (numbers).
public class ColumnInfo {
    @NotNull
    private final String name;
    private final boolean rightAligned;

    public ColumnInfo(@NotNull String name, boolean rightAligned) {
        this.name = name;
        this.rightAligned = rightAligned;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isRightAligned() {
        return rightAligned;
    }
}
