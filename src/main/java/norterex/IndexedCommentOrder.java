/*
 * Orders IndexedComment objects by their own index, then on a tie by their node's index, both
 * compared through CommentComparator.
 */
package norterex;

import java.util.Comparator;

class IndexedCommentOrder implements Comparator {
   final CommentIndex2 owner;

   IndexedCommentOrder(CommentIndex2 owner) {
      this.owner = owner;
   }

   public int compareComments(IndexedComment c1, IndexedComment c2) {
      int index = CommentComparator.compare(c1.getIndex(), c2.getIndex());
      return index != 0 ? index : CommentComparator.compare(c1.getNode().getIndex(), c2.getNode().getIndex());
   }

   /**
    * Casts both arguments, so any other type throws ClassCastException.
    */
   public int compare(Object o1, Object o2) {
      return this.compareComments((IndexedComment)o1, (IndexedComment)o2);
   }
}
