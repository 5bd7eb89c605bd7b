/*
 * Orders inline comments by position using CommentComparator; buildCache sorts replies with it
 * before attaching them to their parents.
 */
package norterex;

import java.util.Comparator;

final class PullRequestOrderComparator implements Comparator {
    public int compareByPosition(InlineComment lhs, InlineComment rhs) {
        return CommentComparator.compare(lhs.getPosition(), rhs.getPosition());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByPosition((InlineComment) o1, (InlineComment) o2);
    }
}
