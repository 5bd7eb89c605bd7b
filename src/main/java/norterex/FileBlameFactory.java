package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the blame of a file of a Mercurial repository ("hg annotate") and creates its tab.
public final class FileBlameFactory {
    // The blame tab of the file (at the revision, else the working copy's parent); null if the file is not versioned.
    @Nullable
    public static FileBlameTab create(@NotNull ToolItem item, @Nullable String revision, @NotNull HgRunner annotate,
                                      @NotNull ProgressListener progress, @NotNull SyncMode sync, @NotNull CertificateStore window,
                                      @NotNull HgRunner files) throws CancelledException {
        progress.setText("Reading blame of " + item.getFile());
        if (item.getPath().getPath().isEmpty() || !LogTask.isVersioned(item, files)) {
            Dialogs.showAsyncMessage("Blame", "'" + item.getFile() + "' is not a versioned file.", null, false, window);
            return null;
        }
        return new FileBlameTab(item, revision, annotate, annotate(item, revision, annotate, CancellationToken.NEVER), sync.isFollowing());
    }

    // One row per line: line number, user, revision, changeset, date, text.
    @NotNull
    static List<String[]> annotate(@NotNull ToolItem item, @Nullable String revision, @NotNull HgRunner hg, @NotNull CancellationToken cancel)
            throws CancelledException {
        List<String> args = new ArrayList<>(List.of("annotate", "--user", "--number", "--changeset", "--date", "--quiet"));
        if (revision != null) {
            args.add("--rev");
            args.add(revision);
        }
        args.add(item.getPath().getPath());
        List<String[]> rows = new ArrayList<>();
        int number = 1;
        for (String line : hg.run(item.getEntry().getDirectory(), args, cancel)) {
            // "user rev changeset date: text"
            int colon = line.indexOf(": ");
            String[] head = (colon >= 0 ? line.substring(0, colon) : line).trim().split("\\s+", 4);
            String text = colon >= 0 ? line.substring(colon + 2) : "";
            rows.add(new String[]{String.valueOf(number++), part(head, 0), part(head, 1), part(head, 2), part(head, 3), text});
        }
        return rows;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }
}
