/*
 * Orders two paths as text by casting both arguments to String and passing them to
 * CommentComparator.compare; any other argument type fails with ClassCastException.
 */
package norterex;

import java.util.Comparator;

class PathComparator implements Comparator {
   final RepositoryDragDropHandler owner;

   PathComparator(RepositoryDragDropHandler owner) {
      this.owner = owner;
   }

   public int comparePaths(String path, String otherPath) {
      return CommentComparator.compare(path, otherPath);
   }

   @Override
   public int compare(Object path, Object otherPath) {
      return this.comparePaths((String)path, (String)otherPath);
   }
}
