package norterex;

import org.jetbrains.annotations.NotNull;

// What a file open dialog chooses: the name of the kind of file, shown as its filter.
public final class OpenDialogSpec {
    private final String name;

    public OpenDialogSpec(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
