/*
 * Wraps a collection of file changes and answers questions about it for actions on the current
 * selection. The constructor walks the changes once, feeding their index, worktree and submodule
 * states into a ChangeSet and deriving the validity and worktree-state flags, so later queries
 * read those stored results instead of iterating. Other queries iterate the live collection each
 * time, and the file-producing ones pass it through a Filter via getMatching and then map each
 * change to its file. The collection is held by reference, so it must not change after
 * construction or the stored flags and state set go stale.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//========================================================
//= class ChangeSelection
//========================================================

/**
 * <p>
 * Class that wraps a regular multiple selection object.
 * </p>
 */

public final class ChangeSelection implements FileSelection
{
    //====================================================
    //= ChangeSelection public static
    //====================================================

	public static final ChangeSelection EMPTY = new ChangeSelection(Collections.emptyList());

    //====================================================
    //= ChangeSelection instance
    //====================================================

    private final Collection changes;
    /**
     * Union of the states of all changes, filled once by the constructor; containsAny, containsAll
     * and containsNone read it rather than the changes.
     */
    private final ChangeSet stateSet;

    /**
     * True only when there is at least one change and every change reports itself valid.
     */
    private final boolean allValid;
    /**
     * True when at least one change has a worktree state.
     */
    private final boolean anyKind;
    /**
     * True when there is at least one change and every one has a worktree state; with two changes
     * where only one has a worktree state, anyKind is true and allKind false.
     */
    private final boolean allKind;

    //====================================================
    //= ChangeSelection instance: construction
    //====================================================

    /**
     * <p>
     * The elements of the provided collection must all be file
     * changes. If they are not, an exception will be incurred.
     * </p>
     *
     * @param changes <code>Collection</code>
     */

    public ChangeSelection(Collection changes)
    {
        this.changes = changes;
        this.stateSet = new ChangeSet();

        // Starting from size > 0 makes an empty selection neither valid nor all-kind, while a
        // non-empty one starts true and is cleared by the first change that fails.
        boolean valid = changes.size() > 0;
        boolean any = false;
        boolean all = changes.size() > 0;

        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            stateSet.addIndexState(change.getIndexState());
            stateSet.addStatus(change.getSubmoduleState());
            stateSet.addWorktreeState(change.getWorktreeState());

            // One invalid change clears the flag for good, since &= never sets it back.
            valid &= change.isValid();
            if (change.getWorktreeState() != null)
                any = true;
            else
                all = false;
        }

        allValid = valid;
        anyKind = any;
        allKind = all;
    }

    //==========================================================
    //= ChangeSelection public instance
    //==========================================================

    @Nullable
    public FileEntry getSingleChange()
    {
        if (changes.size() != 1)
            return null;
        return (FileEntry) changes.iterator().next();
    }

    @Override
    @NotNull
    public Collection getChanges()
    {
        // A read-only view over the held collection: callers see later changes to it but cannot
        // modify it through this view.
        Collection collection = Collections.unmodifiableCollection(changes);
        if (collection == null) {
			throw new IllegalStateException(
					String.format("@NotNull method must not return null"));
		}
		return collection;
    }

    public boolean isSingle()
    {
        return changes.size() == 1;
    }

    public boolean isEmpty()
    {
        return changes.isEmpty();
    }

    @Override
    public boolean hasChanges()
    {
        return changes.size() > 0;
    }

    public boolean isAllValid()
    {
        return allValid;
    }

    @Override
    public Collection getFiles()
    {
        // AllChangesFilter accepts every change, so this is each change's file in collection
        // order, copied into a fresh list.
        return new ArrayList(filesMatching(new AllChangesFilter(this)));
    }

    @Nullable
    public ToolItem getSingleFile()
    {
        if (changes.size() != 1)
            return null;
        return ((FileEntry) changes.iterator().next()).getFile();
    }

    public Collection getAllFiles()
    {
        // EverythingFilter also accepts every change, so this holds the same files as getFiles,
        // without the extra copy.
        return filesMatching(new EverythingFilter(this));
    }

    @Nullable
    public IndexState getSingleType()
    {
        if (changes.size() != 1)
            return null;
        return ((FileEntry) changes.iterator().next()).getIndexState();
    }

    public int size()
    {
        return changes.size();
    }

    /**
     * Each of the three contains queries tests one ChangeSet group for overlap with the given set:
     * index states here, worktree states in containsAll, submodule statuses in containsNone; all
     * three return false on an empty selection.
     */
    public boolean containsAny(Set states)
    {
        if (changes.isEmpty())
            return false;

        return stateSet.hasAnyIndexState(states);
    }

    public boolean containsAll(Set states)
    {
        if (changes.isEmpty())
            return false;

        return stateSet.hasAnyWorktreeState(states);
    }

    public boolean containsNone(Set states)
    {
        if (changes.isEmpty())
            return false;

        return stateSet.hasAnyStatus(states);
    }

    public boolean hasAnyKind()
    {
        return anyKind;
    }

    public boolean hasAllKind()
    {
        return allKind;
    }

    public List getMatching(Filter filter)
    {
        List list = new ArrayList();

        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            // A null filter accepts everything; otherwise a state is wrapped in IndexStatus or
            // WorktreeStatus only when present, so the filter receives null for a missing side
            // rather than a wrapper around null.
            if (filter!=null && !filter.matches(change.getIndexState() != null ? new IndexStatus(change.getIndexState()) : null,
                    change.getWorktreeState() != null ? new WorktreeStatus(change.getWorktreeState()) : null, change.getSubmoduleState()))
                continue;

            list.add(change);
        }

        return list;
    }

    private Collection filesMatching(Filter filter)
    {
        // Keeps the order of the matching changes and maps each to its file; two changes for the
        // same file yield that file twice.
        List list = getMatching(filter);
        Collection col = new ArrayList(list.size());

        for (FileEntry change : (List<FileEntry>)list)
            col.add(change.getFile());

        return col;
    }

    @Override
    @Nullable
    public ListEntry getSelected()
    {
        // Present only for a single-change selection; otherwise null.
        return getSingleChange();
    }

    // the number of selected changes
    public int getCount() {
        return changes.size();
    }

    // whether a selected change is of one of the kinds, in the index or in the working tree
    public boolean containsAnyKind(@NotNull Set kinds)
    {
        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            // The index side uses the index state's own kind, while the worktree state is first
            // mapped onto ChangeKind by kindOf; a change matches if either side's kind is in the
            // set.
            if (change.getIndexState() != null && kinds.contains(change.getIndexState().getKind()))
                return true;
            ChangeKind worktreeKind = kindOf(change.getWorktreeState());
            if (worktreeKind != null && kinds.contains(worktreeKind))
                return true;
        }
        return false;
    }

    // whether a selected change is a conflict of one of the kinds
    public boolean containsAnyConflict(@NotNull Set conflictKinds)
    {
        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            if (change.getConflictKind() != null && conflictKinds.contains(change.getConflictKind()))
                return true;
        }
        return false;
    }

    // whether a selected file was removed in one of the ways: DELETED (removed by the user) or MISSING
    public boolean containsAnyRemoval(@NotNull Set removalKinds)
    {
        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            WorktreeState state = change.getWorktreeState();
            // A removal in either the worktree or the index counts as DELETED; MISSING is checked
            // only when neither side is removed, so a change missing in the worktree but removed
            // in the index matches only DELETED.
            if (state == WorktreeState.REMOVED || change.getIndexState() == IndexState.REMOVED) {
                if (removalKinds.contains(RemovalKind.DELETED))
                    return true;
            } else if (state == WorktreeState.MISSING && removalKinds.contains(RemovalKind.MISSING)) {
                return true;
            }
        }
        return false;
    }

    // the nodes (repository and path) of the selected changes
    @NotNull
    public List getNodes()
    {
        List<NodeRef> nodes = new ArrayList<>();
        // One node per change, in collection order.
        for (FileEntry change : (Collection<FileEntry>)changes)
            nodes.add(change.getRef());
        return nodes;
    }

    /**
     * Maps a worktree state onto a ChangeKind: MISSING counts as DELETED, TYPE_CHANGED as
     * MODIFIED, any other state maps to the ChangeKind constant of the same name, and null or a
     * state with no such constant yields null.
     */
    @Nullable
    private static ChangeKind kindOf(@Nullable WorktreeState state)
    {
        if (state == null)
            return null;
        if (state == WorktreeState.MISSING)
            return ChangeKind.DELETED;
        if (state == WorktreeState.TYPE_CHANGED)
            return ChangeKind.MODIFIED;  // as git commit takes a type change
        for (ChangeKind kind : ChangeKind.values())
            if (kind.name().equals(state.name()))
                return kind;
        return null;
    }
}
