/*
 * Memoizes parsed commits by id, so each commit is parsed through the walk once and later lookups
 * return the same instance.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommitCache {
   private final Map commits = new HashMap();

   public TopoCommit getCommit(GitObjectId id, TopoRevWalk walk) throws IOException {
      TopoCommit commit = (TopoCommit)this.commits.get(id);
      if (commit == null) {
         commit = (TopoCommit)walk.parseCommit(ObjectIds.toObjectId(id));
         this.commits.put(id, commit);
      }

      return commit;
   }
}
