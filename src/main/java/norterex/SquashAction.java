/*
 * Decides whether a selection of commits can be squashed and starts the squash.
 * findSquashableCommits walks the selection in graph order and accepts it only as a chain of at
 * least two commits that pass its checks. squash then asks the task executor for a message editor
 * and gives the commits to a SquashActionHandler, which opens the dialog. Subclasses build the
 * real operation in createSquashOperation, called later with the chain's first and last commits,
 * the edited message, an optional author commit and the view. joinMessages builds the dialog's
 * starting message.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SquashAction {
   final GitService repository;
   final CommitListView commitsRepo;
   private final TaskExecutor operationQueue;
   final TaskRunner settings;
   final RowCollector context;
   final boolean rewriteEnabled;

   // returns the selected commits in order if they form a squashable chain of at least two commits
   @Nullable
   private static List<Commit> findSquashableCommits(@Nullable CommitSelection selection) {
      if(selection == null) {
         return null;
      } else {
         // Duplicates collapse here, so two entries of one commit count as one and fail the size
         // check.
         HashSet remaining = new HashSet(selection.getCommits());
         if(remaining.size() < 2) {
            return null;
         } else {
            ArrayList squashable = new ArrayList();
            Iterator iterator = selection.getOrderedCommits().iterator();

            // Commits outside the selection are skipped, not treated as gaps; for example, ordered
            // A, B, C with A and C selected checks only whether A can squash with C.
            while(iterator.hasNext()) {
               Commit commit = (Commit)iterator.next();
               // remove doubles as a membership test and marks the commit used, so a commit
               // repeated in the order is taken once.
               if(remaining.remove(commit)) {
                  if(!commit.isMergeCommit()) {
                     return null;
                  }

                  if(squashable.size() > 0 && !((Commit)ListUtil.last(squashable)).canSquashWith(commit)) {
                     return null;
                  }

                  squashable.add(commit);
                  // Stops once every selected commit is found, without walking the rest of the
                  // order.
                  if(remaining.isEmpty()) {
                     break;
                  }
               }
            }

            // Holds when the ordered commits include at least two of the selected ones.
            Assertions.check(squashable.size() >= 2);
            return squashable;
         }
      }
   }

   /**
    * Called from SquashRunnable with the first and last commits of the chain; author is null when
    * the dialog offered no author choice.
    */
   protected abstract ToolTask createSquashOperation(@NotNull Commit first, @NotNull Commit last, @NotNull String message, @Nullable Commit author, @NotNull CommitListView view);

   // joins the distinct texts, one per line
   @NotNull
   public static String joinMessages(@NotNull List commits, @NotNull ToStringFunction converter) {
      if(commits == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(converter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         StringBuilder builder = new StringBuilder();
         HashSet seen = new HashSet();
         Iterator iterator = commits.iterator();

         while(iterator.hasNext()) {
            Object commit = iterator.next();
            String line = converter.toString(commit);
            // Duplicates are compared by converted text, so two commits with identical text
            // contribute one line.
            if(seen.add(line)) {
               // A newline is added only when the text so far does not already end in one (char
               // 10); for example, "a\n" then "b" gives "a\nb", and "a", "a", "b" gives "a\nb".
               if(builder.length() > 0 && builder.charAt(builder.length() - 1) != 10) {
                  builder.append('\n');
               }

               builder.append(line);
            }
         }

         String result = builder.toString();
         if(result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return result;
         }
      }
   }

   protected SquashAction(@NotNull GitService repository, @NotNull CommitListView commitsRepo, @NotNull TaskExecutor operationQueue, @NotNull TaskRunner settings, @NotNull RowCollector context, boolean rewriteEnabled) {
      if(repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(commitsRepo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(operationQueue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else if(settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
      } else if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
      } else {
         this.repository = repository;
         this.commitsRepo = commitsRepo;
         this.operationQueue = operationQueue;
         this.settings = settings;
         this.context = context;
         this.rewriteEnabled = rewriteEnabled;
      }
   }

   public boolean canSquash(@NotNull CommitSelection selection) {
      if(selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Runs the same chain check that squash repeats, so enablement and action agree on one
         // selection.
         return findSquashableCommits(selection) != null;
      }
   }

   public void squash(@NotNull CommitSelection selection) {
      if(selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         List commits = findSquashableCommits(selection);
         // A selection that no longer qualifies does nothing instead of failing.
         if(commits != null) {
            // Only the first chain commit goes to the editor request; the handler keeps the whole
            // list for the dialog.
            this.operationQueue.requestMessageEditor((Commit)commits.get(0), (Commit)null, this.repository.getCertificateStore(), new SquashActionHandler(this, commits));
         }
      }
   }
}
