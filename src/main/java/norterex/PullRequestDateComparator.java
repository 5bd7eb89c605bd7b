/*
 * Orders pull requests by id number in the reverse of CommentComparator's order;
 * renderPullRequests uses it to sort before rendering.
 */
package norterex;

import java.util.Comparator;

class PullRequestDateComparator implements Comparator {
    final BitbucketPlugin plugin;

    PullRequestDateComparator(BitbucketPlugin plugin) {
        this.plugin = plugin;
    }

    public int compareDescending(PullRequest lhs, PullRequest rhs) {
        return -CommentComparator.compare(lhs.getId().getNumber(), rhs.getId().getNumber());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareDescending((PullRequest) o1, (PullRequest) o2);
    }
}
