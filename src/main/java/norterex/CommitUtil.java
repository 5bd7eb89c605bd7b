package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// Helpers for commits shown in the log.
public final class CommitUtil {
    // whether the commit was committed by someone other than its author (e.g. a cherry-pick or an applied patch)
    public static boolean hasSeparateCommitter(@NotNull CommitItem commit) {
        return !Objects.equals(commit.getAuthor(), commit.getCommitter())
                || !Objects.equals(commit.getAuthorEmail(), commit.getCommitterEmail());
    }
}
