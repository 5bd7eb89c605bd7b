package norterex;

import org.jetbrains.annotations.NotNull;

// A file type for file dialogs: description and pattern, e.g. "Executables (*.exe)", "*.exe".
public final class FileTypeFilter extends FileDialogFilter {

    public FileTypeFilter(@NotNull String description, @NotNull String pattern) {
        super(description, pattern);
    }
}
