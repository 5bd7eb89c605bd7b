package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the blame of a file of a Git repository and creates its tab.
public final class BlameFactory {
    // The blame window of the file at the commit (else HEAD), opened by its initialize(); null (after telling the user)
    // if the file is not in it.
    @Nullable
    public static BlameWindow create(@NotNull ToolItem item, @Nullable GitObjectId start, @NotNull RepoService service, @NotNull String remote,
                                  @NotNull ProgressListener progress, @NotNull SyncMode sync, @NotNull CertificateStore window) throws CancelledException {
        progress.setText("Reading blame of " + item.getFile());
        List<String[]> rows = item.getPath().getPath().isEmpty() ? null : GitBlame.read(service, item, start, false, remote, CancellationToken.NEVER);
        if (rows == null) {
            Dialogs.showAsyncMessage("Blame", "'" + item.getFile() + "' is not a versioned file.", null, false, window);
            return null;
        }
        return new BlameWindow(item, start, WindowContext.of(service).getLogContext(), window);
    }
}
