/*
 * Builds a multimap from commit id to the ref labels shown on that commit: tags, bookmarks, branch
 * heads and, when needed, a default head entry. Labels are added in that order. The headFound flag
 * lets at most one branch head, or else the fallback entry, be flagged as head. Any bookmark equal
 * to the active bookmark is flagged as well.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class RefIndexBuilder
{
    private final MultiMap index;

    public static RefIndexBuilder build(@NotNull HgClient response)
    {
        MultiMap index = MultiMap.create();
        CommitId headId = response.getHeadCommit();
        BranchData branchData = response.getBranchData();
        RefName headBranch = branchData.getCurrentBranch();

        for(HgTag tag : branchData.getTags())
        {
            index.put(tag.getCommitId(), new RefEntry(tag.getName(), tag.getCommitId(), tag.isLocal() ? RefType.tag_local : RefType.tag_global, false, false));
        }

        // set once a label has been marked as the head
        boolean headFound = false;
        for(HgBookmark bookmark : branchData.getBookmarks())
        {
            GitObjectId bookmarkTip = bookmark.getCommitId();
            if(bookmarkTip == null) continue;

            RefName bookmarkRef = bookmark.getName();
            RefEntry label = new RefEntry(bookmarkRef, bookmarkTip, RefType.bookmark, Objects.equals(bookmarkRef, branchData.getActiveBookmark()), Objects.equals(bookmarkRef, branchData.getCurrentBookmark()));
            headFound |= label.isHead();
            index.put(bookmarkTip, label);
        }

        for(HgBranch branch : branchData.getBranches())
        {
            for(BranchHead head : branch.getHeads())
            {
                RefType refType;
                // The head check comes first, so a closed head at the head commit is typed head,
                // not branch_closed. With a null headId, no branch head gets this type.
                if(head.getCommitId().equals(headId)) {
                    refType = RefType.head;
                } else if(head.isClosed()) {
                    refType = RefType.branch_closed;
                } else {
                    refType = RefType.branch;
                }

                RefName branchName = branch.getName();
                // Example: if the active bookmark sits on the head commit, that bookmark is
                // flagged, and the branch head there keeps type head but gets isHead false.
                boolean isHead = !headFound && refType == RefType.head;
                headFound |= isHead;
                boolean isCurrentBranch = headBranch != null && headBranch.equals(branchName);
                index.put(head.getCommitId(), new RefEntry(branchName, head.getCommitId(), refType, isHead, isCurrentBranch));
            }
        }

        // Adds a DEFAULT head label when nothing was flagged, as when the head commit is no branch
        // head and no bookmark is active. Skipped when the client reports no head.
        if(!headFound && headId != null)
        {
            index.put(headId, new RefEntry(RefName.DEFAULT, headId, RefType.head, true, true));
        }

        return new RefIndexBuilder(index);
    }

    private RefIndexBuilder(@NotNull MultiMap index)
    {
        this.index = index;
    }

    @NotNull
    public MultiMap getIndex()
    {
        return index;
    }
}
