package norterex;

import org.jetbrains.annotations.NotNull;

// A file type for file dialogs: description and pattern, e.g. "Executables (*.exe)", "*.exe".
public final class FileTypeFilter {

    private final String description;
    private final String pattern;

    public FileTypeFilter(@NotNull String description, @NotNull String pattern) {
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
