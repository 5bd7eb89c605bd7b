/*
 * Immutable commit source of type REVIEW that ties a commit to a target branch and the
 * CommentProcessor that produced it. It is always ready.
 * BitbucketServerCommentProvider.findCandidates compares the processor by identity with its plugin
 * and looks up the pull-request node by the target branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ReviewItem implements CommitSource {
   private final BranchRef2 target;
   private final GitObjectId commit;
   private final CommentProcessor filter;

   /**
    * All three arguments are required; a null one throws IllegalArgumentException naming its
    * position.
    */
   public ReviewItem(@NotNull BranchRef2 target, @NotNull GitObjectId commit, @NotNull CommentProcessor filter) {
      if (target == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         this.target = target;
         this.commit = commit;
         this.filter = filter;
      }
   }

   public CommitSourceType getCommitSource() {
      return CommitSourceType.REVIEW;
   }

   /**
    * Needs no loading, so it reports ready at once.
    */
   public boolean isReady() {
      return true;
   }

   @NotNull
   public BranchRef2 getTarget() {
      if (this.target == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.target;
      }
   }

   @NotNull
   public GitObjectId getCommit() {
      if (this.commit == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.commit;
      }
   }

   @NotNull
   public CommentProcessor getFilter() {
      if (this.filter == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.filter;
      }
   }
}
