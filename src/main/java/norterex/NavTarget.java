package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A place the blame window navigates to: a file's path chain and either a revision of it or a commit.
public final class NavTarget {
    @NotNull
    private final PathChain path;
    @Nullable
    private final PathSegment segment;
    @Nullable
    private final CommitId commitId;

    public NavTarget(@NotNull PathChain path, @NotNull PathSegment segment) {
        this.path = path;
        this.segment = segment;
        this.commitId = null;
    }

    public NavTarget(@NotNull PathChain path, @NotNull CommitId commitId) {
        this.path = path;
        this.segment = null;
        this.commitId = commitId;
    }

    @NotNull
    public PathChain getPath() {
        return path;
    }

    // the revision navigated to; null when the target is a commit
    @Nullable
    public PathSegment getSegment() {
        return segment;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NavTarget)) {
            return false;
        }
        NavTarget other = (NavTarget) o;
        return path.equals(other.path) && Objects.equals(segment, other.segment) && Objects.equals(commitId, other.commitId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, segment, commitId);
    }
}
