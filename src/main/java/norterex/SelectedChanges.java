package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//========================================================
//= class SelectedChanges
//========================================================

public final class SelectedChanges implements NodeSelection
{
    //====================================================
    //= ChangeSet public static
    //====================================================

	public static final SelectedChanges EMPTY = new SelectedChanges(Collections.emptyList());

    //====================================================
    //= ChangeSet instance
    //====================================================

    private final Set states;
    private final List changes;
    private final TreeNode rootNode;

    //====================================================
    //= ChangeSet instance: construction
    //====================================================

    /**
     * <p>
     * The elements of the collection must be tree nodes. Nodes without
     * a payload are ignored.
     * </p>
     *
     * @param changes <code>Collection</code>
     */

    public SelectedChanges(@NotNull Collection changes)
    {
		if (changes == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.states = new HashSet<>();
        this.changes = new ArrayList<>();

        // special case for single selection
        rootNode = changes.size() == 1 ? (TreeNode) changes.iterator().next() : null;

        for (TreeNode node : (Collection<TreeNode>)changes)
        {
            StateChange change = (StateChange) node.getPayload();
            if (change==null)
                continue;

            this.changes.add(change);
            states.add(change.getState());
        }
    }

    //==========================================================
    //= ChangeSet public instance
    //==========================================================

    @Nullable
    public StateChange getSingleChange()
    {
        if (rootNode == null)
            return null;
        if (changes.size() != 1)
            return null;

        return (StateChange) changes.get(0);
    }

    // the single selected node as holder of its repository model and path (null unless one node of a repository is selected)
    @Nullable
    public NodeHolder getSingleHolder()
    {
        StateChange change = getSingleChange();
        if (change == null || !(change.getRoot() instanceof RepoModel))
            return null;

        return new NodeHolder((RepoModel) change.getRoot(), change.getFile().getPath());
    }

    // the single selected node when it is the root of its repository, else null
    @Nullable
    public NodeRef getStateRef()
    {
        if (rootNode != null && rootNode.getPayload() == null && rootNode.getData() instanceof RepoModel)  // a repository of the Repositories view
            return new NodeRef((RepoModel) rootNode.getData(), RepoPath.ROOT);
        NodeHolder holder = getSingleHolder();
        return holder != null && holder.getRef().getPath().isRoot() ? holder.getRef() : null;
    }

    @Override
    @NotNull
    public List getChanges()
    {
        List list = Collections.unmodifiableList(changes);
        if (list == null) {
			throw new IllegalStateException(
					String.format("@NotNull method must not return null"));
		}
		return list;
    }

    public boolean isSingle()
    {
        return changes.size() == 1;
    }

    @Override
    public void addFiles(Collection files)
    {
		if (rootNode == null) {
			for (Object change : changes)
				files.add(((StateChange) change).getFile());
			return;
		}
		collectFiles(rootNode, files);
	}

    public int size()
    {
        return changes.size();
    }

    public boolean containsAny(Set states)
    {
        if (changes.isEmpty())
            return false;

        for (Object state : states)
            if (this.states.contains(state))
                return true;

        return false;
    }

    public boolean containsAll(Set states)
    {
        if (changes.isEmpty())
            return false;

        for (Object state : this.states)
            if (!states.contains(state))
                return false;

        return true;
    }

    public boolean containsNone(Set states)
    {
        if (changes.isEmpty())
            return false;

        for (Object state : this.states)
            if (states.contains(state))
                return false;

        return true;
    }

    //==========================================================
    //= ChangeSet private instance
    //==========================================================

    //\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
    /**
     * <p>
     * Adds to the specified collection all files associated with
     * the tree nodes with their payload being file changes.
     * </p>
     *
     * @param node <code>TreeNode</code>
     * @param files <code>Collection</code>
     */

    private void collectFiles(TreeNode node, Collection files)
    {
        // children are listed first
        for (TreeNode child : (List<TreeNode>)node.getChildren())
            collectFiles(child, files);

        StateChange change = (StateChange) node.getPayload();

        if (change==null)
            return;

        for (ListEntry changeFolder : (List<ListEntry>)node.getEntries())
            files.add(((FolderEntry)changeFolder).getFile());

        files.add(change.getFile());
    }

    @Override
    @Nullable
    public NodePayload getSelected()
    {
        StateChange singleChange = getSingleChange();
        if(singleChange == null)
            return null;
        return singleChange;
    }

    // the number of selected changes
    public int getCount() {
        return changes.size();
    }
}
