package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame of a file of a Git repository, marking lines of commits not yet pushed to the default remote.
public final class GitBlameTab extends TableTab implements BlameTab {
    private final ToolItem item;
    @Nullable
    private final ObjectId2 start;
    private final RepoService service;
    private final String remote;

    GitBlameTab(@NotNull ToolItem item, @Nullable ObjectId2 start, @NotNull RepoService service, @NotNull String remote,
                @NotNull List<String[]> rows, boolean following) {
        super("Blame " + item.getFile().getName(), new String[]{"Line", "Commit", "Author", "Date", remote, "Text"}, rows, following);
        this.item = item;
        this.start = start;
        this.service = service;
        this.remote = remote;
    }

    @NotNull
    @Override
    public ToolItem getItem() {
        return item;
    }

    @NotNull
    @Override
    protected List<String[]> load() throws CancelledException {
        List<String[]> rows = GitBlame.read(service, item, start, false, remote, CancellationToken.NEVER);
        return rows != null ? rows : List.of();
    }
}
