package norterex;

import org.jetbrains.annotations.NotNull;

// The file actions the commit dialog offers (showing a file's changes), backed by the window's handler.
public final class CommitOptionsHolder implements FileActionHandler {
    private final FileActionHandler changesViewer;

    public CommitOptionsHolder(@NotNull FileActionHandler changesViewer) {
        this.changesViewer = changesViewer;
    }

    @Override
    public void showChanges(@NotNull StatusFile file, @NotNull ChangesSide side) {
        changesViewer.showChanges(file, side);
    }
}
