package norterex;

import org.jetbrains.annotations.NotNull;

// Copies the selected files of the files view to the clipboard: as files (to paste them elsewhere) and as text
// (their absolute paths, one a line).
public final class ClipboardHandler {
    public ClipboardHandler(@NotNull CommitSelectionModel selection, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host) {
    }
}
