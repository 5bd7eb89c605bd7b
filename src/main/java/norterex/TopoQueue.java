/*
 * Turns commits that arrive in strictly decreasing topo index into an emission order led by commit
 * time, newest first. chronoQueue holds every prepared commit not yet emitted, sorted by commit
 * time. topoQueue holds processed commits that could not be emitted yet, sorted by topo index.
 * advance moves each processed commit through both queues and hands emitted commits to the
 * visitor. Roots must be distinct, and each commit given to advance must already be prepared,
 * either as a root or as a parent of an earlier commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.Nullable;

public class TopoQueue {
   private static final boolean assertionsEnabled = Settings.getBoolean("core.topo.assertions", !DebugFlags.isReleaseBuild());
   /**
    * The negated unsigned comparison puts the newest commit time first.
    */
   private static final Comparator chronoOrder = (Comparator<TopoCommit>) (a, b) -> -Integer.compareUnsigned(a.getCommitTime(), b.getCommitTime());
   /**
    * Highest topo index first, so topoQueue's head is the queued commit that was processed
    * earliest.
    */
   private static final Comparator topoOrder = (Comparator<TopoCommit>) (a, b) -> -Long.compare(a.getTopoIndex(), b.getTopoIndex());
   private static final NamedLogger log = LoggerFactory.getLogger("norterex.topocommit");
   private final Collection roots;
   private final ArrayList chronoQueue = new ArrayList();
   private final ArrayList topoQueue = new ArrayList();
   /**
    * Ids of commits already given to advance; a second advance for the same id fails an assertion.
    */
   private final Set processed = new HashSet();
   /**
    * Ids of every commit ever placed in chronoQueue, as a root or a parent, so a parent reached
    * from several children is queued once.
    */
   private final Set prepared = new HashSet();
   private long lastTopoIndex;
   private int comparisons;

   public TopoQueue(Collection roots) {
      // Starts at Long.MAX_VALUE so that the first topo index passes the decreasing-order check.
      this.lastTopoIndex = Long.MAX_VALUE;
      if (log.isDebugEnabled()) {
         log.debug("Initializing topo queue");
      }

      this.roots = roots;
      Iterator iterator = roots.iterator();

      while(iterator.hasNext()) {
         TopoCommit root = (TopoCommit)iterator.next();
         GitObjectId id = root.getCommitId();
         // A root id seen twice aborts with the id and the root list.
         if (!this.prepared.add(id)) {
            throw new ApiException(id + ": " + String.valueOf(roots));
         }

         if (log.isDebugEnabled()) {
            log.debug("  root " + id);
         }

         ListUtil.insertSorted(this.chronoQueue, root, chronoOrder, false);
      }

   }

   public boolean advance(TopoCommit commit, TopoCommit[] parents, CommitVisitor visitor) {
      if (log.isDebugEnabled()) {
         log.debug("  processing " + commit.getCommitId());
      }

      // An empty chronoQueue means every prepared commit was emitted, so a further commit is an
      // error reported with the root ids.
      if (this.chronoQueue.isEmpty()) {
         StringBuilder builder = new StringBuilder();
         Iterator iterator = this.roots.iterator();

         while(iterator.hasNext()) {
            TopoCommit root = (TopoCommit)iterator.next();
            builder.append(root.getCommitId().toHex());
            builder.append("\n");
         }

         throw new ApiException(builder.toString());
      }

      if (!this.prepared.contains(commit.getCommitId())) {
         throw new ApiException("prepared commit " + commit.getCommitId() + " missing");
      }

      Assertions.checkNamed(this.processed.add(commit.getCommitId()), "processed");
      Assertions.checkNamed(commit.getTopoIndex() >= 0L, "topoIndex");
      Assertions.checkNamed(!assertionsEnabled || this.chronoQueue.contains(commit), "chronoQueueContains1");
      long topoIndex = commit.getTopoIndex();
      // Topo indexes must strictly decrease from call to call.
      Assertions.checkNamed(this.lastTopoIndex > topoIndex, "lastTopoIndex");
      this.lastTopoIndex = topoIndex;
      boolean keepGoing = true;
      boolean emitted = false;
      // the commit can be emitted right away if it is the newest pending one and no queued commit must precede it
      if (commit == this.chronoQueue.get(0) && (this.topoQueue.isEmpty() || topoIndex > ((TopoCommit)this.topoQueue.get(0)).getTopoIndex())) {
         // Example: with roots [C], advance(C) finds C at the head and topoQueue empty, so C is
         // emitted here, and its parent P then enters chronoQueue below.
         this.chronoQueue.remove(commit);
         this.topoQueue.remove(commit);
         emitted = true;
         keepGoing = this.emit(commit, visitor);
      }

      TopoCommit[] parentArray = parents;
      int parentCount = parents.length;

      for(int index = 0; index < parentCount; ++index) {
         TopoCommit parent = parentArray[index];
         if (log.isDebugEnabled()) {
            log.debug("    parent " + parent.getCommitId());
         }

         // Only parents not seen before are queued, by commit time, so the newest pending commit
         // stays at chronoQueue's head.
         if (this.prepared.add(parent.getCommitId())) {
            Assertions.checkNamed(CommitParents.getParents(parent) != null, "duplicateParents");
            Assertions.checkNamed(!assertionsEnabled || !this.chronoQueue.contains(parent), "chronoQueueContains2");
            ListUtil.insertSorted(this.chronoQueue, parent, chronoOrder, false);
         }
      }

      if (!emitted) {
         Assertions.checkNamed(!assertionsEnabled || this.chronoQueue.contains(commit), "chronoQueueContains3");
         Assertions.checkNamed(!assertionsEnabled || !this.topoQueue.contains(commit), "topoQueueContains1");
         // A commit that could not be emitted stays in chronoQueue and also waits in topoQueue
         // until it reaches chronoQueue's head.
         ListUtil.insertSorted(this.topoQueue, commit, topoOrder, false);

         // flush queued commits while the newest pending one has already been processed
         for(TopoCommit head = (TopoCommit)this.chronoQueue.get(0); keepGoing && this.processed.contains(ObjectIds.of(head)); head = (TopoCommit)this.chronoQueue.get(0)) {
            Assertions.checkNamed(this.topoQueue.contains(head), "topoQueueContains2");
            // Queued descendants of head are emitted before it, in findDependents' order, and
            // removed from both queues.
            List list = this.findDependents(head);
            if (list != null) {
               Iterator iterator = list.iterator();

               while(iterator.hasNext()) {
                  TopoCommit item = (TopoCommit)iterator.next();
                  this.emit(item, visitor);
               }

               this.chronoQueue.removeAll(list);
               this.topoQueue.removeAll(list);
            }

            this.chronoQueue.remove(head);
            this.topoQueue.remove(head);
            keepGoing = this.emit(head, visitor);
            // Stops before get(0) would fail on an empty queue.
            if (this.chronoQueue.isEmpty()) {
               break;
            }
         }
      }

      this.verify();
      return keepGoing;
   }

   private boolean emit(TopoCommit commit, CommitVisitor visitor) {
      Assertions.check(commit.getTopoIndex() >= 0L);
      return visitor.visit(commit);
   }

   private void verify() {
      // With assertions on, checks that chronoQueue has no duplicate ids and that every topoQueue
      // commit is also in chronoQueue.
      if (assertionsEnabled) {
         Set ids = new HashSet();
         Iterator iterator = this.chronoQueue.iterator();

         while(iterator.hasNext()) {
            TopoCommit commit = (TopoCommit)iterator.next();
            Assertions.check(ids.add(commit.getCommitId()));
         }

         iterator = this.topoQueue.iterator();

         while(iterator.hasNext()) {
            TopoCommit commit = (TopoCommit)iterator.next();
            Assertions.check(ids.remove(commit.getCommitId()));
         }

      }
   }

   // collects the queued commits ahead of head that descend from it, newest first
   @Nullable
   private List findDependents(TopoCommit head) {
      Set set = new HashSet();
      set.add(head.getCommitId());
      List items = null;

      // Walks from just before head toward the front, over commits with higher topo index, and
      // grows the set with each commit that has a parent in it.
      for(int i = this.topoQueue.indexOf(head) - 1; i >= 0; --i) {
         ++this.comparisons;
         TopoCommit commit = (TopoCommit)this.topoQueue.get(i);
         if (hasParentIn(commit, set)) {
            set.add(commit.getCommitId());
            if (items == null) {
               items = new ArrayList();
            }

            int j;
            // Inserts the commit before the first item whose commit time is not greater than its
            // own or which is its parent. Example: with items [B] where B is C's parent, C lands
            // at index 0, giving [C, B].
            for(j = 0; j < items.size(); ++j) {
               TopoCommit item = (TopoCommit)items.get(j);
               if (commit.getCommitTime() >= item.getCommitTime() || hasParentIn(commit, Collections.singleton(item.getCommitId()))) {
                  break;
               }

               ++this.comparisons;
            }

            items.add(j, commit);
         }
      }

      return items;
   }

   private static boolean hasParentIn(TopoCommit commit, Set set) {
      // The parents are cast to TopoCommit, which holds for commits built by TopoRevWalk.
      RevCommit[] parents = CommitParents.getParents(commit);
      RevCommit[] parentArray = parents;
      int parentCount = parents.length;

      for(int index = 0; index < parentCount; ++index) {
         RevCommit revParent = parentArray[index];
         TopoCommit parent = (TopoCommit)revParent;
         if (set.contains(parent.getCommitId())) {
            return true;
         }
      }

      return false;
   }
}
