/*
 * Orders ReviewSummary objects by the sort keys of their tags, compared with CommentComparator.
 * build uses it on each branch pair before splitting regular and other summaries.
 */
package norterex;

import java.util.Comparator;

final class ReviewComparator implements Comparator {

  public int compareReviews(ReviewSummary review1, ReviewSummary review2) {
    Tag tag1 = review1.getTag();
    Tag tag2 = review2.getTag();
    return CommentComparator.compare(tag1.getSortKey(), tag2.getSortKey());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareReviews((ReviewSummary) o1, (ReviewSummary) o2);
  }
}
