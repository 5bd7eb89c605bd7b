package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Copy Name, Copy Path and Copy Relative Path of the files view: copies the names, absolute paths or
// repository-relative paths of the selected files to the clipboard, one a line.
public final class CopyFilePathsAction extends GitSelectionAction {
    private final Function<FileEntry, String> text;

    private CopyFilePathsAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull Function<FileEntry, String> text) {
        super(files, host);
        this.text = text;
        init();
    }

    @NotNull
    public static CopyFilePathsAction createName(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        return new CopyFilePathsAction(files, host, FileEntry::getName);
    }

    @NotNull
    public static CopyFilePathsAction createPath(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        return new CopyFilePathsAction(files, host, entry -> entry.getFile().getFile().getAbsolutePath());
    }

    @NotNull
    public static CopyFilePathsAction createRelativePath(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        return new CopyFilePathsAction(files, host, entry -> entry.getFilePath().getPath());
    }

    // applicable while files are selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getModel().getFileSelection().getChanges().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> lines = new ArrayList<>();
        for (Object change : getModel().getFileSelection().getChanges()) {
            lines.add(text.apply((FileEntry) change));
        }
        Clipboard.copy(String.join("\n", lines), Display.getDefault());
    }
}
