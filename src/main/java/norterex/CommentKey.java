package norterex;

import org.jetbrains.annotations.NotNull;

// Identifies a review comment: the pull request it belongs to and its id there.
public final class CommentKey {
    private final long pullRequest;
    private final String id;

    public CommentKey(long pullRequest, @NotNull String id) {
        this.pullRequest = pullRequest;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommentKey && ((CommentKey) o).pullRequest == pullRequest && ((CommentKey) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pullRequest) * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        return "#" + pullRequest + "/" + id;
    }
}
