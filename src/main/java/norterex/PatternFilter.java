package norterex;

import org.jetbrains.annotations.NotNull;

// A file dialog filter: a description shown to the user and the file name pattern (e.g. "*.txt").
public final class PatternFilter {
    private final String description;
    private final String pattern;

    public PatternFilter(@NotNull String description, @NotNull String pattern) {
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
