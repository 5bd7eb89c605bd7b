/*
 * Reads a repository state dump into BranchData: head node ids, the current branch, each branch
 * with its heads, tags, the active bookmark and bookmarks. Sections arrive in a fixed order, each
 * opened by a marker checked with expect, so the reads here must follow that order exactly.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class RepoStateParser implements ResultReader<BranchData> {
    @Override
    public BranchData readResult(RecordReader reader) throws IOException {
        // Head ids are kept so the bookmark loop can tell whether the active bookmark sits on a
        // head.
        Set<GitObjectId> heads = new HashSet<>();
        reader.expect("heads", true);
        int headCount = reader.readInt();
        for (int i = 0; i < headCount; i++) {
            heads.add(Assertions.notNull(reader.readNodeId()));
        }

        reader.expect("currentbranch", true);

        // An empty current branch name means none and becomes null.
        String currentName = StringUtil.emptyToNull(reader.readField());
        RefName currentBranch = currentName != null ? new HgRefName(currentName) : null;

        List<HgBranch> branches = new ArrayList<>();
        List<HgTag> tags = new ArrayList<>();

        reader.expect("branches", true);
        int branchCount = reader.readInt();
        for (int i = 0; i < branchCount; i++) {
            RefName branchName = new HgRefName(reader.readField());
            int headsInBranch = reader.readInt();
            int branchRank = reader.readInt();

            List<BranchHead> branchHeads = new ArrayList<>();
            // These accumulators summarise a branch's heads. openFlags and activeFlags act as
            // booleans, becoming 1 once any head is open or active.
            int openFlags = 0;
            boolean anyClosed = false;
            int activeFlags = 0;
            boolean anyInactive = false;
            int maxOpenRev = -1;
            int maxClosedRev = -1;

            for (int j = 0; j < headsInBranch; j++) {
                int headRev = reader.readInt();
                GitObjectId headId = Assertions.notNull(reader.readNodeId());
                // Both flag fields are read for every head, even when they don't match, which
                // keeps the reader aligned.
                boolean closed = "closed".equals(reader.readField());
                boolean inactive = "inactive".equals(reader.readField());
                int headRank = reader.readInt();

                branchHeads.add(new BranchHead(headId, headRev, inactive, closed, headRank));

                openFlags |= !closed ? 1 : 0;
                anyClosed |= closed;
                activeFlags |= !inactive ? 1 : 0;
                anyInactive |= inactive;

                if (!closed) {
                    maxOpenRev = Math.max(maxOpenRev, headRev);
                } else {
                    maxClosedRev = Math.max(maxClosedRev, headRev);
                }
            }

            // Closed and inactive become three-valued: null when the heads disagree, otherwise the
            // shared value, and false for a branch with no heads. With an open head at rev 5 and a
            // closed head at rev 9, closed is null and the rev is 5, because the highest open head
            // is preferred. It falls back to the highest closed head and is -1 when there are no
            // heads.
            branches.add(new HgBranch(
                    branchName,
                    openFlags != 0 && anyClosed ? null : anyClosed,
                    activeFlags != 0 && anyInactive ? null : anyInactive,
                    maxOpenRev >= 0 ? maxOpenRev : maxClosedRev,
                    branchRank,
                    branchHeads));
        }

        reader.expect("tags", true);
        int tagCount = reader.readInt();
        for (int i = 0; i < tagCount; i++) {
            RefName tagName = new HgRefName(reader.readField());
            int tagRank = reader.readInt();
            GitObjectId tagId = Assertions.notNull(reader.readNodeId());
            boolean local = "local".equals(reader.readField());

            tags.add(new HgTag(tagName, tagId, local, tagRank));
        }

        reader.expect("activebookmark", true);
        List<HgBookmark> bookmarks = new ArrayList<>();
        // trimToNull makes a blank or whitespace-only name count as no active bookmark.
        String activeName = StringUtil.trimToNull(reader.readField());
        RefName activeBookmark = activeName != null ? new HgRefName(activeName) : null;
        RefName activeBookmarkHead = null;
        reader.expect("bookmarks", true);
        int bookmarkCount = reader.readInt();
        for (int i = 0; i < bookmarkCount; i++) {
            RefName bookmarkName = new HgRefName(reader.readField());
            // This number is read only to move past it.
            reader.readInt();
            GitObjectId bookmarkId = reader.readNodeId();
            int bookmarkRank = reader.readInt();

            bookmarks.add(new HgBookmark(bookmarkName, bookmarkId, bookmarkRank));

            // activeBookmarkHead is set only when the active bookmark points at one of the heads
            // read at the start.
            if (bookmarkName.equals(activeBookmark) && heads.contains(bookmarkId)) {
                activeBookmarkHead = activeBookmark;
            }
        }

        return new BranchData(
                branches,
                currentBranch,
                tags,
                bookmarks,
                activeBookmark,
                activeBookmarkHead,
                null);
    }
}
