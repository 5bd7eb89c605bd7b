package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class StatusChangeCollector {
    private final List items;
    private final Filter filter;

    public StatusChangeCollector(@NotNull Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.items = new ArrayList();
            this.filter = filter;
        }
    }

    public void addChange(FileStatus status, ProjectEntry2 entry) {
        IndexState diffStatus = status.getIndexState();
        WorkTreeStatus wtStatus = status.getWorkTreeStatus();
        if (this.filter.matches(diffStatus, wtStatus, (DiffState)null)) {
            ItemFactory2 file = new ItemFactory2(entry, status.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            WorkTreeState workTreeStatus = wtStatus.getState();
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, workTreeStatus, (DiffState)null, (RenameInfo)null, false);
            this.items.add(item);
        }
    }

    public void addDiffChange(DiffEntry diff, ProjectEntry2 entry) {
        IndexState diffStatus = diff.getIndexState();
        DiffState workTreeDiffStatus = diff.getDiffState();
        if (this.filter.matches(diffStatus, (WorkTreeStatus)null, workTreeDiffStatus)) {
            ItemFactory2 file = new ItemFactory2(entry, diff.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, (WorkTreeState)null, workTreeDiffStatus, (RenameInfo)null, false);
            this.items.add(item);
        }
    }

    public void addRename(FileStatus source, FileStatus target, RenameInfo renameInfo, ProjectEntry2 entry) {
        IndexState diffStatus = target.getIndexState();
        WorkTreeStatus wtStatus = target.getWorkTreeStatus();
        if (this.filter.matches(diffStatus, wtStatus, (DiffState)null) || this.filter.matches(source.getIndexState(), source.getWorkTreeStatus(), (DiffState)null)) {
            ItemFactory2 file = new ItemFactory2(entry, target.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            WorkTreeState workTreeStatus = wtStatus.getState();
            boolean willBeMatchedByRename = renameInfo == null || headStatus != ChangeKind.ADDED || !this.filter.isEnabled();
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, workTreeStatus, (DiffState)null, renameInfo, willBeMatchedByRename);
            this.items.add(item);
        }
    }

    public StatusEntryList build() {
        return StatusEntryList.fromList(this.items);
    }
}
