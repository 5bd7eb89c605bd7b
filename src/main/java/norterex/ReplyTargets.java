package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where a pull request replies to (asks to be merged): its target branch and that branch's commit.
public final class ReplyTargets {
    private ReplyTargets(@NotNull Branch branch, @NotNull GitObjectId commit) {
    }

    // the targets of an info that is a pull request; null for other infos (comments)
    @Nullable
    public static ReplyTargets from(@NotNull PullRequestInfo info) {
        if (!(info instanceof PullRequest)) {
            return null;
        }
        PullRequest pullRequest = (PullRequest) info;
        return new ReplyTargets(pullRequest.getRefs().getTargetBranch(), pullRequest.getTargetKeys().get(0));
    }
}
