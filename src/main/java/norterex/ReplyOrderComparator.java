/*
 * Orders PathActivityItem objects by their getOrder values, using CommentComparator.compare. The
 * raw compare casts both arguments, so any other type fails with ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class ReplyOrderComparator implements Comparator
{
    public int compareByOrder(PathActivityItem a, PathActivityItem b)
    {
        long ao = a.getOrder();
        long bo = b.getOrder();
        return CommentComparator.compare(ao, bo);
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return this.compareByOrder((PathActivityItem) obj1, (PathActivityItem) obj2);
    }
}
