package norterex;

import org.jetbrains.annotations.NotNull;

// The commit a blamed line comes from.
public interface BlameCommitRef {
    @NotNull
    CommitId getCommitId();
}
