package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// The refs of a Mercurial repository as its client read them: branches, bookmarks and tags, and the
// active and current bookmark.
public class RefData {
    private final List branches;
    private final List bookmarks;
    private final List tags;
    @Nullable
    private final RefName activeBookmark;
    @Nullable
    private final RefName currentBookmark;

    public RefData(List branches, List bookmarks, List tags, @Nullable RefName activeBookmark, @Nullable RefName currentBookmark) {
        this.branches = branches;
        this.bookmarks = bookmarks;
        this.tags = tags;
        this.activeBookmark = activeBookmark;
        this.currentBookmark = currentBookmark;
    }

    public List getBranches() {
        return branches;
    }

    public List getBookmarks() {
        return bookmarks;
    }

    public List getTags() {
        return tags;
    }

    @Nullable
    public RefName getActiveBookmark() {
        return activeBookmark;
    }

    @Nullable
    public RefName getCurrentBookmark() {
        return currentBookmark;
    }
}
