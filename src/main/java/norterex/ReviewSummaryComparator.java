/*
 * Orders ReviewSummary objects by their headers' names through CommentComparator; any other
 * argument type fails the cast with ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class ReviewSummaryComparator implements Comparator {
    public int compareSummaries(ReviewSummary first, ReviewSummary second) {
        return CommentComparator.compare(first.getHeader().getName(), second.getHeader().getName());
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareSummaries((ReviewSummary) first, (ReviewSummary) second);
    }
}
