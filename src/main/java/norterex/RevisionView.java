package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The revisions of a file line by line, following renames; opened at a line.
final class RevisionView extends TableTab implements RevisionTab {
    private final ToolItem item;
    @Nullable
    private final GitObjectId start;
    private final RepoService service;

    RevisionView(@NotNull ToolItem item, @Nullable GitObjectId start, @NotNull RepoService service) {
        super("Revisions " + item.getFile().getName(), new String[]{"Line", "Commit", "Author", "Date", "Text"}, new ArrayList<>(), true);
        this.item = item;
        this.start = start;
        this.service = service;
    }

    // Shows the window and loads the revisions in the background.
    @Override
    public void initialize() {
        super.initialize();
        refresh();
    }

    @NotNull
    @Override
    public File getFile() {
        return item.getFile();
    }

    @NotNull
    @Override
    protected List<String[]> load() throws CancelledException {
        // a repository's root (a submodule chosen in the Files view) is no file, as BlameFactory tells (JGit blamed nothing)
        List<String[]> rows = item.getPath().getPath().isEmpty() ? null : GitBlame.read(service, item, start, true, null, CancellationToken.NEVER);
        if (rows == null) {
            throw new ApiException3("'" + (item.getPath().getPath().isEmpty() ? item.getFile().getName() : item.getPath()) + "' is not a versioned file.");
        }
        return rows;
    }
}
