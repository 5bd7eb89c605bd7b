/*
 * Builds status entries for a change list, keeping only changes that pass a filter. Plain status
 * entries, tree diffs and renames each go through matches with whichever states they have.
 * Accepted entries are appended in call order for build to wrap.
 */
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

    /**
     * Wraps each present state in the filter's own type; absent ones are passed as null.
     */
    private boolean matches(IndexState indexState, WorkTreeStatus wtStatus, SubmoduleState submoduleState) {
        return this.filter.matches(indexState != null ? new IndexStatus(indexState) : null, wtStatus != null ? new WorktreeStatus(wtStatus.getState()) : null, submoduleState);
    }

    public void addChange(ChangeEntry status, ProjectEntry2 entry) {
        IndexState diffStatus = status.getIndexState();
        WorkTreeStatus wtStatus = status.getWorkTreeStatus();
        if (this.matches(diffStatus, wtStatus, (SubmoduleState)null)) {
            FileToolItem file = new FileToolItem(entry, status.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            WorktreeState workTreeStatus = wtStatus.getState();
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, workTreeStatus, (SubmoduleState)null, (RenameInfo)null, false);
            this.items.add(item);
        }
    }

    /**
     * Tree diffs have no work-tree status, so their submodule state is matched and stored in its
     * place.
     */
    public void addDiffChange(TreeEntry diff, ProjectEntry2 entry) {
        IndexState diffStatus = diff.getIndexState();
        SubmoduleState workTreeDiffStatus = diff.getSubmoduleState();
        if (this.matches(diffStatus, (WorkTreeStatus)null, workTreeDiffStatus)) {
            FileToolItem file = new FileToolItem(entry, diff.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, (WorktreeState)null, workTreeDiffStatus, (RenameInfo)null, false);
            this.items.add(item);
        }
    }

    public void addRename(ChangeEntry source, ChangeEntry target, RenameInfo renameInfo, ProjectEntry2 entry) {
        IndexState diffStatus = target.getIndexState();
        WorkTreeStatus wtStatus = target.getWorkTreeStatus();
        // A rename is kept when either the target or the source passes the filter, and it always
        // takes the target's path.
        if (this.matches(diffStatus, wtStatus, (SubmoduleState)null) || this.matches(source.getIndexState(), source.getWorkTreeStatus(), (SubmoduleState)null)) {
            FileToolItem file = new FileToolItem(entry, target.getPath());
            ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
            WorktreeState workTreeStatus = wtStatus.getState();
            // False only when rename info is present, the target is ADDED and the filter is
            // enabled; true in every other case. Example: an enabled filter with a rename into an
            // ADDED target gives false.
            boolean willBeMatchedByRename = renameInfo == null || headStatus != ChangeKind.ADDED || !this.filter.isEnabled();
            StatusDiffEntry item = new StatusDiffEntry(file, headStatus, workTreeStatus, (SubmoduleState)null, renameInfo, willBeMatchedByRename);
            this.items.add(item);
        }
    }

    public StatusEntryList build() {
        return StatusEntryList.fromList(this.items);
    }
}
