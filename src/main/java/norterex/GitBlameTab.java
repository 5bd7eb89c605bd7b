package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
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
        super("Blame " + item.getFile().getName() + (start != null ? " at " + start.getName().substring(0, 8) : ""), new String[]{"Line", "Commit", "Author", "Date", remote, "Text"}, rows, following);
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

    // the context menu of a line: Select Commit in Log (in an open log of the repository) and Blame Previous Revision
    // (the blame of the file at the parent of the line's commit, at the same line)
    @NotNull
    @Override
    public List<MenuBuilder> getLineActions(int line) {
        String commit = line >= 0 ? getRow(line)[1] : "";
        MenuBuilder select = new MenuBuilder("Select Commit in Log") {
            @Override
            protected void execute() {
                selectInLog(commit);
            }
        };
        MenuBuilder previous = new MenuBuilder("Blame Previous Revision") {
            @Override
            protected void execute() {
                blamePrevious(commit, line);
            }
        };
        select.setEnabled(!commit.isEmpty());
        previous.setEnabled(!commit.isEmpty());
        return List.of(select, previous);
    }

    private void selectInLog(@NotNull String commit) {
        ObjectId2 id = resolve(commit);
        for (Tab tab : TabModel.APPLICATION.getTabs()) {
            if (tab instanceof LogTab && ((LogState) ((LogTab) tab).logModel.getRepository()).getDirectory().equals(item.getEntry().getDirectory())) {
                CommitItem row = id != null ? ((LogTab) tab).graph.findCommit(id) : null;
                if (row != null) {
                    ((LogTab) tab).graph.select(row);
                    ((LogTab) tab).getControl().getShell().forceActive();
                    return;
                }
            }
        }
        Dialogs.showMessage("Select Commit in Log", "No open log of the repository shows the commit " + commit + ".", null, true, getContext());
    }

    private void blamePrevious(@NotNull String commit, int line) {
        ObjectId2 parent = resolve(commit + "^");
        List<String[]> rows = null;
        try {
            rows = parent != null ? GitBlame.read(service, item, parent, false, remote, CancellationToken.NEVER) : null;
        } catch (CancelledException e) {
            return;
        }
        if (rows == null) {
            Dialogs.showMessage("Blame Previous Revision", "'" + item.getPath().getPath() + "' has no revision before the commit " + commit + ".", null, true, getContext());
            return;
        }
        GitBlameTab tab = new GitBlameTab(item, parent, service, remote, rows, false);
        tab.initialize();
        tab.goToLine(Math.min(line, rows.size() - 1));
    }

    // the commit of the revision (e.g. an abbreviated id, "id^"); null if there is none
    @Nullable
    private ObjectId2 resolve(@NotNull String revision) {
        try (Repository repo = service.open(item.getEntry().getDirectory())) {
            ObjectId id = repo.resolve(revision);
            return id != null ? ObjectIds.of(id) : null;
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
