package norterex;

import org.jetbrains.annotations.NotNull;

// A file dialog filter: a description shown to the user and the file name pattern (e.g. "*.txt").
public final class PatternFilter extends FileDialogFilter {

    public PatternFilter(@NotNull String description, @NotNull String pattern) {
        super(description, pattern);
    }
}
