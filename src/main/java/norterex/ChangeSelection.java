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
    private final ChangeSet stateSet;

    private final boolean allValid;
    private final boolean anyKind;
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

        boolean valid = changes.size() > 0;
        boolean any = false;
        boolean all = changes.size() > 0;

        for (FileEntry change : (Collection<FileEntry>)changes)
        {
            stateSet.addIndexState(change.getIndexState());
            stateSet.addStatus(change.getStatusCode());
            stateSet.addWorktreeState(change.getWorktreeState());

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
            if (filter!=null && !filter.matches(change.getNode(), change.getStatus(), change.getWorktreeState()))
                continue;

            list.add(change);
        }

        return list;
    }

    private Collection filesMatching(Filter filter)
    {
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
        return getSingleChange();
    }
}
