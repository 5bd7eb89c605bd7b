/*
 * A RevWalk whose commits are all created through the owner's commitFactory, so the commits the
 * walk produces are of whatever type that factory returns.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

class CommitWalk extends RevWalk {
   final CommitWalkOwner owner;

   CommitWalk(CommitWalkOwner owner, ObjectReader db) {
      super(db);
      this.owner = owner;
   }

   protected RevCommit createCommit(AnyObjectId id) {
      return this.owner.commitFactory.createCommit(id);
   }
}
