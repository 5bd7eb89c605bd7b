/*
 * A table tab whose title is "Log " plus the item's file name (a.txt gives "Log a.txt"). It starts
 * from rows read beforehand, and each load reads them again through LogTask.readLog with the same
 * item, mode and runner.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The log of a file or directory of a Mercurial repository.
public final class LogResult extends TableTab {
    private final ToolItem item;
    private final ListingMode mode;
    private final HgRunner hg;

    LogResult(@NotNull ToolItem item, @NotNull ListingMode mode, @NotNull HgRunner hg, @NotNull List<String[]> rows, boolean following) {
        super("Log " + item.getFile().getName(), new String[]{"Revision", "Changeset", "Author", "Date", "Message"}, rows, following);
        this.item = item;
        this.mode = mode;
        this.hg = hg;
    }

    @NotNull
    public ToolItem getItem() {
        return item;
    }

    @NotNull
    @Override
    protected List<String[]> load() throws CancelledException {
        // Passes CancellationToken.NEVER rather than a token of the caller, so no outside cancel
        // reaches this read.
        return LogTask.readLog(item, mode, hg, CancellationToken.NEVER);
    }
}
