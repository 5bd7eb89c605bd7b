/*
 * Produces a LogResult for a tool item. create first asks the files runner whether the path is
 * tracked, then runs the log runner with a tab-separated template and turns each output line into
 * a row. An untracked path or an empty history shows a message dialog and yields null. doRun takes
 * the same path under the task's cancellation token with following disabled, and returns an EDT
 * callback that initializes the result.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads the log of a file or directory of a Mercurial repository ("hg log") and opens it.
public final class LogTask extends VerificationTask {
    /**
     * Prints one line per changeset with five tab-separated fields: revision, short hash, author
     * name, ISO date and the first line of the description.
     */
    private static final String TEMPLATE = "{rev}\\t{node|short}\\t{author|person}\\t{date|isodate}\\t{desc|firstline}\\n";

    private final ToolItem item;
    private final ListingMode mode;
    /**
     * Runner used only for the versioning check.
     */
    private final HgRunner files;
    /**
     * Runner that reads the history; it is also handed to the LogResult.
     */
    private final HgRunner log;

    public LogTask(@NotNull ToolItem item, @NotNull ListingMode mode, @NotNull HgRunner files, @NotNull HgRunner log, @NotNull EdtExecutor exec) {
        super(exec);
        this.item = item;
        this.mode = mode;
        this.files = files;
        this.log = log;
    }

    // The log tab, null (after telling the user) if the path is not versioned or has no history.
    @Nullable
    public static LogResult create(@NotNull ToolItem item, @NotNull ListingMode mode, @NotNull HgRunner files, @NotNull HgRunner log,
                                   @NotNull ProgressListener progress, @NotNull SyncMode sync, @NotNull CertificateStore window) throws CancelledException {
        // Passes CancellationToken.NEVER, so a call through this entry point cannot be cancelled
        // by a token.
        return create(item, mode, files, log, progress, sync, window, CancellationToken.NEVER);
    }

    @Nullable
    private static LogResult create(@NotNull ToolItem item, @NotNull ListingMode mode, @NotNull HgRunner files, @NotNull HgRunner log,
                                    @NotNull ProgressListener progress, @NotNull SyncMode sync, @NotNull CertificateStore window,
                                    @NotNull CancellationToken cancel) throws CancelledException {
        progress.setText("Reading log of " + item.getFile());
        // Checked before the log is read, so an untracked path gets its own message instead of the
        // empty-history one.
        if (!isVersioned(item, files)) {
            Dialogs.showAsyncMessage("Log", "'" + item.getPath() + "' is not versioned.", null, false, window);
            return null;
        }
        List<String[]> rows = readLog(item, mode, log, cancel);
        if (rows.isEmpty()) {
            Dialogs.showAsyncMessage("Log", "No log information available.", "It seems there are no commits yet.", false, window);
            return null;
        }
        return new LogResult(item, mode, log, rows, sync.isFollowing());
    }

    static boolean isVersioned(@NotNull ToolItem item, @NotNull HgRunner files) throws CancelledException {
        // An empty path means the repository root, which counts as versioned without running hg.
        if (item.getPath().getPath().isEmpty()) {
            return true;
        }
        // The Mercurial "path:" pattern matches the file, or a directory with everything below it,
        // so a directory passes when any tracked file lies under it.
        List<String> args = List.of("locate", "--include", "path:" + item.getPath().getPath());
        return files.matches(item.getEntry().getDirectory(), args, CancellationToken.NEVER);
    }

    @NotNull
    static List<String[]> readLog(@NotNull ToolItem item, @NotNull ListingMode mode, @NotNull HgRunner hg, @NotNull CancellationToken cancel)
            throws CancelledException {
        List<String> args = new ArrayList<>(List.of("log", "--template", TEMPLATE));
        // Renames are followed only for a single path; the whole-repository log gets no --follow.
        if (mode == ListingMode.FOLLOW_RENAMES && !item.getPath().getPath().isEmpty()) {
            args.add("--follow");
        }
        if (!item.getPath().getPath().isEmpty()) {
            args.add(item.getPath().getPath());
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : hg.run(item.getEntry().getDirectory(), args, cancel)) {
            // The limit of 5 keeps any tab in the description inside the fifth field; a line with
            // fewer tabs gives a shorter array.
            rows.add(line.split("\t", 5));
        }
        return rows;
    }

    @Nullable
    @Override
    protected EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore window) {
        try {
            // SyncMode.NEVER makes the result's following flag false, and the task's token lets
            // the log read be cancelled.
            LogResult result = create(item, mode, files, log, progress, SyncMode.NEVER, window, token);
            // The returned callback ignores its argument and only initializes the result.
            return result == null ? null : w -> result.initialize();
        } catch (CancelledException e) {
            // On cancellation no EDT work is scheduled.
            return null;
        }
    }
}
