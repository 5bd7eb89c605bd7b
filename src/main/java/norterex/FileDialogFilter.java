package norterex;

import org.jetbrains.annotations.NotNull;

// A filter of a file dialog: a description shown to the user and the file name pattern (e.g. "*.txt").
public abstract class FileDialogFilter {
    private final String description;
    private final String pattern;

    protected FileDialogFilter(@NotNull String description, @NotNull String pattern) {
        this.description = description;
        this.pattern = pattern;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    @NotNull
    public String getPattern() {
        return pattern;
    }
}
