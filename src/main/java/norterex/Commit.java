/*
 * Abstract commit in the graph, exposing the message, date, author ident and flags that the squash
 * and label code read.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public abstract class Commit extends CommitNode {
   public abstract BlockResult getRefName();

   public abstract GitObjectId getPersonIdent();

   public abstract String getShortMessage();

   public abstract Date getCommitDate();

   public abstract boolean isMergeCommit();

   public abstract boolean isSelectable();

   @Nullable
   public abstract String getNote();

   /**
    * Called on the previously accepted commit with the next selected one in order; a single false
    * rejects the whole selection.
    */
   public abstract boolean canSquashWith(Commit other);

   protected Commit(@Nullable GitObjectId id) {
      super(id);
      this.initialize();
   }
}
