package norterex;

import org.jetbrains.annotations.NotNull;

// What a file save dialog chooses: the name of the kind of file, shown as its filter.
public final class SaveDialogSpec {
    private final String name;

    private SaveDialogSpec(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public static SaveDialogSpec of(@NotNull String name) {
        return new SaveDialogSpec(name);
    }

    @NotNull
    public String getName() {
        return name;
    }
}
