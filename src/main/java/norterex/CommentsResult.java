package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

// A result of three parts (a triple; equal when its parts are equal). Among others: the opened repository of a
// RepositoryOpener with its state (merging, rebasing...); the comments of a pull request read from the hosting
// server: the plain comments, the inline (file and line) comments and whether more comments were left unread
// (page limit); the row of the commit graph at a point and the x position in it.
public final class CommentsResult {
    @Nullable
    private final Object first;
    @Nullable
    private final Object second;
    @Nullable
    private final Object third;

    public CommentsResult(@Nullable Object first, @Nullable Object second, @Nullable Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Nullable
    public Object getFirst() {
        return first;
    }

    @Nullable
    public Object getSecond() {
        return second;
    }

    @Nullable
    public Object getThird() {
        return third;
    }

    // as a row of the blame navigation: the file's path, its graph and its log layout
    @Nullable
    public Object getPath() {
        return first;
    }

    @Nullable
    public Object getGraph() {
        return second;
    }

    @Nullable
    public Object getLayoutNode() {
        return third;
    }

    // the item found (e.g. the row of the graph at a point)
    @Nullable
    public Object getItem() {
        return first;
    }

    // the position in the item (e.g. the x of the point in the row)
    @Nullable
    public Object getIndex() {
        return second;
    }

    // the plain comments
    public java.util.List getComments() {
        return (java.util.List) first;
    }

    // the inline comments (on lines of files)
    public java.util.List getReviews() {
        return (java.util.List) second;
    }

    // true if not all comments could be read
    public boolean isChanged() {
        return Boolean.TRUE.equals(third);
    }

    // as a repository a pull request can go to: its handle, what the hosting tells about it and its clone URL
    public RepositoryHandle getKey() {
        return (RepositoryHandle) first;
    }

    public RemoteReference getValue() {
        return (RemoteReference) second;
    }

    public CloneUrl getUrl() {
        return (CloneUrl) third;
    }

    // as the place a dragged commit may go: the target commit, whether it goes before it, why it may not go there
    @Nullable
    public Object getTarget() {
        return first;
    }

    @Nullable
    public Object isSquash() {
        return second;
    }

    @Nullable
    public Object getError() {
        return third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommentsResult)) {
            return false;
        }
        CommentsResult other = (CommentsResult) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }
}
