/*
 * A table tab that shows the per-line Mercurial blame of one file, with six columns matching the
 * rows the blame factory produces.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame ("hg annotate") of a file of a Mercurial repository.
public final class FileBlameTab extends TableTab {
    private final ToolItem item;
    @Nullable
    private final String revision;
    private final HgRunner hg;

    FileBlameTab(@NotNull ToolItem item, @Nullable String revision, @NotNull HgRunner hg, @NotNull List<String[]> rows, boolean following) {
        super("Blame " + item.getFile().getName(), new String[]{"Line", "Author", "Revision", "Changeset", "Date", "Text"}, rows, following);
        this.item = item;
        this.revision = revision;
        this.hg = hg;
    }

    @NotNull
    @Override
    protected List<String[]> load() throws CancelledException {
        // Reloads by running annotate again for the same file and revision, using a token that
        // never cancels.
        return FileBlameFactory.annotate(item, revision, hg, CancellationToken.NEVER);
    }
}
