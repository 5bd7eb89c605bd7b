/*
 * Drives a topological commit walk. walk resolves the starting ids to commits, seeds a TopoQueue
 * with them and lets the dispatcher call process for commits. process resolves the commit and its
 * parents through the shared cache, records the topo index and advances the queue, returning the
 * visitor's answer to the dispatcher. I/O failures are rethrown unchecked as ApiException3.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class TopoWalker implements CommitProcessor {
   private final CommitCache cache;
   private final TopoRevWalk revWalk;
   private final TopoQueue queue;
   private final CommitVisitor visitor;

   public static void walk(Set ids, CommitDispatcher dispatcher, CommitCache cache, TopoRevWalk revWalk, CommitVisitor visitor) {
      try {
         List roots = new ArrayList();
         Iterator iterator = ids.iterator();

         while(iterator.hasNext()) {
            GitObjectId id = (GitObjectId)iterator.next();
            TopoCommit commit = cache.getCommit(id, revWalk);
            if (commit == null) {
               throw new ApiException3("Commit '" + id + "' not found.");
            }

            // The queue tracks commits by getCommitId, so the resolved commit must carry exactly
            // the requested id.
            if (!commit.getCommitId().equals(id)) {
               throw new ApiException(id + " " + commit.getCommitId());
            }

            roots.add(commit);
         }

         TopoQueue queue = new TopoQueue(roots);
         dispatcher.dispatch(ids, new TopoWalker(cache, revWalk, queue, visitor));
      } catch (IOException e) {
         throw new ApiException3(e);
      }
   }

   private TopoWalker(CommitCache cache, TopoRevWalk revWalk, TopoQueue queue, CommitVisitor visitor) {
      this.cache = cache;
      this.revWalk = revWalk;
      this.queue = queue;
      this.visitor = visitor;
   }

   @Override
   public boolean process(@NotNull CommitWithParents commit) {
      try {
         TopoCommit topoCommit = this.cache.getCommit(commit.getId(), this.revWalk);
         // The topo index must be set before advance, which requires it to be non-negative and
         // lower than every earlier one.
         topoCommit.setTopoIndex(commit.getTopoIndex());
         TopoCommit[] parents = new TopoCommit[topoCommit.getParentCount()];

         for(int i = 0; i < topoCommit.getParentCount(); ++i) {
            parents[i] = this.cache.getCommit(ObjectIds.of(topoCommit.getParent(i)), this.revWalk);
         }

         return this.queue.advance(topoCommit, parents, this.visitor);
      } catch (IOException e) {
         throw new ApiException3(e);
      }
   }
}
