package norterex.review;

import java.util.Set;

import norterex.PullRequest;
import norterex.PullRequestInfo;
import norterex.ReviewSummary;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The review of a pull request that no other fetched info already stands for: its summary (heads, base, tags).
public final class PullRequestReview {
    private PullRequestReview() {
    }

    // null if the info is no pull request, is one of the known keys, or has nothing to review (not open)
    @Nullable
    public static PullRequestReview from(@NotNull PullRequestInfo info, @NotNull Set knownKeys) {
        if (!(info instanceof PullRequest) || knownKeys.contains(info.getKey())) {
            return null;
        }
        PullRequest pullRequest = (PullRequest) info;
        ReviewSummary summary = ReviewSummary.of(pullRequest);
        return summary == null ? null : new PullRequestReview();
    }
}
