package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CommitRef implements RefKey {
    private final GitObjectId commit;

    public static RefKey of(@NotNull GitObjectId commit) {
        return new CommitRef(commit);
    }

    CommitRef(@NotNull GitObjectId commit) {
        this.commit = commit;
    }

    @Override
    public String getName() {
        return FormatUtil.format(this.commit);
    }

    @Override
    public String getLocation() {
        return "commit://" + this.commit.getName();
    }

    // a commit ref stands for a commit, never for a tag
    public boolean isTag() {
        return false;
    }

    @Override
    public final String toString() {
        return this.getLocation();
    }

    @Override
    public final int hashCode() {
        return this.commit.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // The check needs the exact same runtime class, so a subclass instance never equals a
        // plain CommitRef that wraps the same id.
        if (obj != null && obj.getClass() == this.getClass()) {
            CommitRef ref = (CommitRef) obj;
            return Objects.equals(this.commit, ref.commit);
        } else {
            return false;
        }
    }
}
