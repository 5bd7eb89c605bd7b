/*
 * Orders PullRequestQuery values by the end position of their filter, reversing the order that
 * CommentComparator.compare gives; renderPullRequests sorts with it.
 */
package norterex;

import java.util.Comparator;

class PullRequestComparator implements Comparator {
	final GitHubProvider provider;

	PullRequestComparator(GitHubProvider provider) {
		this.provider = provider;
	}

	public int compareRequests(PullRequestQuery first, PullRequestQuery second) {
		int result = CommentComparator.compare(first.getFilter().getEndPosition(), second.getFilter().getEndPosition());
		return -result;
	}

	@Override
	public int compare(Object first, Object second) {
		// Both arguments must be PullRequestQuery, otherwise the cast throws ClassCastException.
		return this.compareRequests((PullRequestQuery)first, (PullRequestQuery)second);
	}
}
