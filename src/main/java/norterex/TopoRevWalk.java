/*
 * Revision walk whose commit factory builds TopoCommit objects, so every commit it parses can be
 * cast to TopoCommit by the cache and the queue.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

public class TopoRevWalk extends RevWalk {
   public TopoRevWalk(ObjectReader reader) {
      super(reader);
   }

   public TopoRevWalk(org.eclipse.jgit.lib.Repository repository) {
      super(repository);
   }

   protected TopoCommit newCommit(AnyObjectId id) {
      return new TopoCommit(id);
   }

   protected RevCommit createCommit(AnyObjectId id) {
      return this.newCommit(id);
   }
}
