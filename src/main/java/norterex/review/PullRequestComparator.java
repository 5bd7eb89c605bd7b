package norterex.review;

import java.util.Comparator;

import norterex.PullRequest;

// The order of the review provider's pull requests: most recently updated first, then by number, highest first.
public final class PullRequestComparator implements Comparator<PullRequest> {
    @Override
    public int compare(PullRequest first, PullRequest second) {
        int result = second.getUpdated().compareTo(first.getUpdated());
        return result != 0 ? result : Long.compare(second.getNumber(), first.getNumber());
    }
}
