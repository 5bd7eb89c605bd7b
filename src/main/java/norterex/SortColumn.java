package norterex;

import org.jetbrains.annotations.NotNull;

// A column a table is sorted by: its title and the direction.
public final class SortColumn {
    private final String title;
    private final boolean descending;

    public SortColumn(@NotNull String title, boolean descending) {
        this.title = title;
        this.descending = descending;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public boolean isDescending() {
        return descending;
    }
}
