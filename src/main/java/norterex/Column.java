package norterex;

import org.jetbrains.annotations.NotNull;

// A column of a table or tree table: its title, and how a row object is shown in it.
public abstract class Column {
    private final String title;

    protected Column(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
