/*
 * Keeps one snapshot of a Mercurial repository's branches, tags and bookmarks, along with its
 * current branch, active bookmark and current bookmark. Every value is stored exactly as passed,
 * and the getters return it unchanged, so the lists are shared with whoever built the snapshot.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The branches, tags and bookmarks of a Mercurial repository, with its current branch and active bookmark.
public final class BranchData {
    private final List<HgBranch> branches;
    @Nullable
    private final RefName currentBranch;
    private final List<HgTag> tags;
    private final List<HgBookmark> bookmarks;
    @Nullable
    private final RefName activeBookmark;
    @Nullable
    private final RefName currentBookmark;

    // currentBookmark: the active bookmark if it points to a head of the working copy
    public BranchData(@NotNull List<HgBranch> branches, @Nullable RefName currentBranch, @NotNull List<HgTag> tags,
                      @NotNull List<HgBookmark> bookmarks, @Nullable RefName activeBookmark,
                      @Nullable RefName currentBookmark, @Nullable RefName currentTopic) {
        // No null check or copy happens here, so a caller that later changes one of these lists
        // also changes what getBranches, getTags and getBookmarks return.
        this.branches = branches;
        this.currentBranch = currentBranch;
        this.tags = tags;
        this.bookmarks = bookmarks;
        this.activeBookmark = activeBookmark;
        this.currentBookmark = currentBookmark;
    }

    @NotNull
    public List<HgBranch> getBranches() {
        return branches;
    }

    @Nullable
    public RefName getCurrentBranch() {
        return currentBranch;
    }

    @NotNull
    public List<HgTag> getTags() {
        return tags;
    }

    @NotNull
    public List<HgBookmark> getBookmarks() {
        return bookmarks;
    }

    @Nullable
    public RefName getActiveBookmark() {
        return activeBookmark;
    }

    /**
     * This can be null even when getActiveBookmark is not, since the constructor takes the two
     * separately and nothing ties them together.
     */
    @Nullable
    public RefName getCurrentBookmark() {
        return currentBookmark;
    }
}
