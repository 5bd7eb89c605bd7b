/*
 * Indexes comments in two levels: commit to branch path, and branch path to a list of
 * IndexedComment. Reads never create entries and return empty results for unknown keys. addComment
 * creates any missing levels and re-sorts the list with IndexedCommentOrder after each insert.
 * getComments flattens each top-level comment's tree in list order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommentIndex2 {
   /**
    * Maps each commit to a map from branch path to comment list.
    */
   private final Map entries = new HashMap();

   public Set getKeys() {
      // Read-only view of the commits that have at least one comment list.
      return Collections.unmodifiableSet(this.entries.keySet());
   }

   public Set getPaths(GitObjectId commit) {
      Map map = this.getBranchMap(commit, false);
      // Returns the inner map's live key set, not a read-only wrapper as getKeys does.
      return map == null ? Collections.emptySet() : map.keySet();
   }

   @NotNull
   public List getComments(GitObjectId commit, RepoPath branch) {
      List list = this.getCommentList(commit, branch, false);
      if (list == null) {
         List empty = Collections.emptyList();
         if (empty == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return empty;
         }
      } else {
         List comments = new ArrayList();
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            final IndexedComment comment = (IndexedComment)iterator.next();
            // Each stored comment contributes itself and its flattened tree, so the result can be
            // longer than the stored list.
            comments.addAll(HostingPlugin.flattenTree(comment));
         }

         if (comments == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return comments;
         }
      }
   }

   public void addComment(GitObjectId commit, RepoPath branch, IndexedComment comment) {
      List list = Assertions.notNull(this.getCommentList(commit, branch, true));
      list.add(comment);
      // The whole list is sorted on every insert, so the order holds after each add, at O(n log n)
      // per add.
      Collections.sort(list, new IndexedCommentOrder(this));
   }

   @Nullable
   private Map getBranchMap(GitObjectId commit, boolean create) {
      Map map = (Map)this.entries.get(commit);
      if (map == null) {
         if (!create) {
            return null;
         }

         map = new HashMap();
         this.entries.put(commit, map);
      }

      return map;
   }

   @Nullable
   private List getCommentList(GitObjectId commit, RepoPath branch, boolean create) {
      Map map = this.getBranchMap(commit, create);
      if (map == null) {
         return null;
      } else {
         List list = (List)map.get(branch);
         if (list == null) {
            if (!create) {
               return null;
            }

            list = new ArrayList();
            map.put(branch, list);
         }

         return list;
      }
   }
}
