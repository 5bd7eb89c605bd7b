/*
 * Immutable entry that pairs a pull request with the repository it was listed under, plus a flag
 * for which side of the request that repository stands on. Instances come only from create, since
 * the constructor is private, and both create and the constructor reject a null repository or pull
 * request. getRepositoryHandle and getItem return the same stored objects, typed for
 * AbstractEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestNode extends AbstractEntry {
   private final BitbucketRepoId repository;
   /**
    * True for the node that wrapPullRequests creates for every listed request. False for the extra
    * node it adds when the head lies in the listed repository, and for outgoing requests built by
    * fetchOutgoingPullRequests.
    */
   private final boolean source;
   private final ChangeInfo pullRequest;

   /**
    * The argument numbers in the messages are parameter positions, so position 1, the boolean, is
    * never reported.
    */
   @NotNull
   public static PullRequestNode create(@NotNull BitbucketRepoId repositoryHandle, boolean isSource, @NotNull ChangeInfo pullRequest) {
      if (repositoryHandle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (pullRequest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         PullRequestNode node = new PullRequestNode(repositoryHandle, isSource, pullRequest);
         if (node == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return node;
         }
      }
   }

   private PullRequestNode(@NotNull BitbucketRepoId repositoryHandle, boolean isSource, @NotNull ChangeInfo pullRequest) {
      super();
      if (repositoryHandle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (pullRequest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      this.repository = repositoryHandle;
      this.source = isSource;
      this.pullRequest = pullRequest;
   }

   @Override
   public boolean isSource() {
      return this.source;
   }

   @NotNull
   public ChangeInfo getPullRequest() {
      ChangeInfo pullRequest = this.pullRequest;
      if (pullRequest == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return pullRequest;
      }
   }

   @NotNull
   public BitbucketRepoId getRepository() {
      BitbucketRepoId repository = this.repository;
      if (repository == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return repository;
      }
   }

   @Override
   @NotNull
   public RepositoryHandle getRepositoryHandle() {
      // Returns the same BitbucketRepoId as getRepository, typed as the general RepositoryHandle.
      BitbucketRepoId repository = this.getRepository();
      if (repository == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return repository;
      }
   }

   @Override
   @NotNull
   public PullRequestData getItem() {
      // The ChangeInfo itself serves as the entry's PullRequestData item.
      ChangeInfo pullRequest = this.getPullRequest();
      if (pullRequest == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return pullRequest;
      }
   }
}
