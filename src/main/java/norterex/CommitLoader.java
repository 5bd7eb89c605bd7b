/*
 * Resolves a commit of a Bitbucket repository to its id at the hosting service. The constructor
 * hands the hash to ApiLoader and keeps the repository and the API owner. loadCommit then requests
 * the "commit/" resource for getCommitId() in that repository and parses its "hash" field. It
 * turns I/O failures into ApiException3 and user aborts into UserCancelledException.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

class CommitLoader extends ApiLoader {
   private final RepoRef repository;
   private final BitbucketPullRequestApi owner;

   /**
    * The argument numbers in the messages are the parameter positions, counting from zero.
    */
   public CommitLoader(@NotNull String commitHash, @NotNull RepoRef repository, @NotNull BitbucketPullRequestApi owner) {
      super(commitHash);
      if (commitHash == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (owner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         this.repository = repository;
         this.owner = owner;
      }
   }

   @Override
   @NotNull
   public GitObjectId loadCommit() throws ApiException3 {
      GitObjectId objectId;
      try {
         // both exceptions are thrown below without being declared
         if (false) {
            throw (IOException) null;
         }
         if (false) {
            throw (AbortException) null;
         }
         // The id returned is the one the service reports in "hash", not the string that was
         // requested.
         String id = ApiRequest.getValue((JSONObject)BitbucketPullRequestApi.getResource(this.owner.forRepository(this.repository), "commit/" + this.getCommitId(), JSONObject.class, 2), "hash", String.class);
         objectId = ObjectIds.parseObjectId(id);
      } catch (IOException e) {
         throw new ApiException3(e);
      } catch (AbortException e) {
         // A user abort is kept apart from API errors, so callers can treat cancelling differently
         // from failing.
         throw new UserCancelledException(e);
      }

      // If parseObjectId yields null for the reported hash, the method fails here rather than
      // breaking its @NotNull contract.
      if (objectId == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return objectId;
      }
   }
}
