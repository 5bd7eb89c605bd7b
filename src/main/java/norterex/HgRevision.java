/*
 * Extends the commit graph node with an optional RevisionRef, which supplies display name, label,
 * info and phase, and with a set of parents this revision is recorded as merged with. Factories
 * create nodes from a commit id or a ref name, or copy existing ones. copyInto maps merged parents
 * through a node map, so a copied graph points at its own nodes. Ref labels from the base node are
 * filtered into bookmark, head and branch names, and parent links from either base hook end in
 * CommitNode.addParentNode.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HgRevision extends CommitNode implements RevisionDetails, HgNode
{
    private Set mergedBranches; // of HgRevision
    @Nullable private RevisionRef ref;

    public static HgRevision fromCommit(@NotNull CommitId commitId, boolean cached)
    {
        return new HgRevision(commitId, null, cached);
    }

    public static HgRevision fromRefName(@NotNull String refName)
    {
        // A ref-name node has no commit id and is created cached, and initRefNode runs before it
        // is returned.
        HgRevision commit = new HgRevision(null, refName, true);
        commit.initRefNode();
        return commit;
    }

    public static HgRevision copyNode(HgRevision src, boolean cached)
    {
        // Copies id, ref name and ref; cached comes from the argument.
        HgRevision result = new HgRevision(src.getCommitId(), src.getRefName(), cached);
        if (src.ref != null) result.setRef(src.ref);
        return result;
    }

    public static HgRevision copyOf(@NotNull HgRevision node)
    {
        // Unlike copyNode, this leaves the ref null and keeps the source's cached flag.
        return new HgRevision(node.getCommitId(), node.getRefName(), node.isCached());
    }

    public static void copyInto(HgRevision src, HgRevision dest, Map copyMap)
    {
        CommitNode.copyFields(src, dest, copyMap);
        if(src.mergedBranches != null) {
            dest.mergedBranches = new HashSet();
            // Every merged branch must already have a copy in copyMap, or the assertion fails. The
            // copies, not the originals, go into dest.
            for(HgRevision mergedBranch : (Set<HgRevision>)src.mergedBranches) dest.mergedBranches.add(Assertions.assertNotNull(copyMap.get(mergedBranch)));
        } else
            dest.mergedBranches = null;
        // The ref object is shared between source and copy.
        dest.ref = src.ref;
    }

    private HgRevision(@Nullable GitObjectId commitId, @Nullable String refName, boolean cached)
    {
        super(commitId, refName, cached);
    }

    @Override
    @Nullable
    public String getDisplayName()
    {
        // Null when no ref has been set; getInfo and getLabel follow the same rule.
        return ref != null ? ref.getDisplayName() : null;
    }

    @Override
    @Nullable
    public CommitInfo getInfo()
    {
        return ref != null ? ref.getInfo() : null;
    }

    @Override
    protected void setParents(List parentNodes)
    {
        super.setParents(parentNodes);
    }

    @Override
    protected void setType(int type) {
        super.setType(type);
    }

    protected void linkNode(HgRevision parent)
    {
        // Calls the superclass method directly. Calling addParentNode here would dispatch back to
        // the override below and recurse without end.
        super.addParentNode(parent);
    }

    public boolean isMergedWith(HgRevision branch)
    {
        // False until addMerged has run, since only addMerged creates the set.
        return mergedBranches != null && mergedBranches.contains(branch);
    }

    public void addMerged(HgRevision branch)
    {
        // Only a linked parent can be marked merged, so the parent must be added first.
        Assertions.assertTrue(getParents().contains(branch));
        if(mergedBranches == null) mergedBranches = new HashSet();
        mergedBranches.add(branch);
    }

    @Nullable
    public String getLabel()
    {
        return ref != null ? ref.getLabel() : null;
    }

    public RevisionRef getRef()
    {
        return ref;
    }

    public Set getBookmarks()
    {
        Set result = new HashSet();
        // Builds a new set of new HgRefName objects on each call, so changing it does not affect
        // the node.
        for(RefEntry refName : (List<RefEntry>)getRefLabels())
            if(refName.getType() == RefType.bookmark) result.add(new HgRefName(refName.getName()));

        return result;
    }

    @Nullable
    public RefName getHeadRef()
    {
        for(RefEntry refName : (List<RefEntry>)getRefLabels())
            if(refName.isHead()) return new HgRefName(refName.getName());

        return null;
    }

    @NotNull
    public Set getBranches(boolean bClosedBranches)
    {
        Set result = new HashSet();
        for(RefEntry refName : (List<RefEntry>)getRefLabels())
        {
            RefType refType = refName.getType();
            // Example: with labels default (branch) and old (branch_closed), false gives {default}
            // and true gives {default, old}. Head-type labels are never included.
            if(refType == RefType.branch || bClosedBranches && refType == RefType.branch_closed) result.add(new HgRefName(refName.getName()));
        }

        return result;
    }

    void setRef(RevisionRef ref)
    {
        this.ref = ref;
    }

    @Override
    protected void addParentNode(CommitNode commitNode)
    {
        // Both parent hooks cast their argument, so a parent that is not an HgRevision throws
        // ClassCastException.
        linkNode((HgRevision)commitNode);
    }

    @Override
    protected void addParent(ReachNode node)
    {
        linkNode((HgRevision)node);
    }

}
