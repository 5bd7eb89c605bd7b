/*
 * Selected commits as an unordered collection, the same commits in graph order, the head commit
 * and an optional message.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public interface CommitSelection {
   Commit getHeadCommit();

   Collection<Commit> getCommits();

   Iterable<Commit> getOrderedCommits();

   @Nullable
   String getMessage();
}
