/*
 * Creates a local branch named pulls/<number> for a pull request, checks it out and resets it onto
 * the pull request's source commit. Two checks run before anything is written: the base ref must
 * resolve to a remote branch, and the local branch name must be free.
 * PullRequestMerge.mergePullRequest then makes sure both commits are present and records the merge
 * commit. After that the new branch is created at the remote base tip, checked out and reset.
 * Finally the listener is notified with read access for the item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PullRequestBranchCreator extends RepoOperation {

  private final PullRequestData pullRequest;

  public PullRequestBranchCreator( @NotNull final PullRequestData pullRequest,
                                   @NotNull final ConnectionSettings connectionSettings ) {
    super( connectionSettings );
    this.pullRequest = pullRequest;
  }

  @Override
  @Nullable
  protected EdtTask perform( @NotNull final ToolItem item,
                                @NotNull final ClientSession connection,
                                @NotNull final ToolContextArg toolContext,
                                @NotNull final ToolListenerArg listener,
                                @NotNull final ProgressListener progress,
                                @NotNull final CancellationToken token ) throws ApiException {
    final RepoContext2 repo = connection.getRepoContext();
    final RefCatalog refs = RefCatalog.of( repo, connection.getConfig() );
    // A null result aborts with ApiException3 before any fetch, ref change or checkout happens.
    final BranchRef2 remoteRef = PullRequestEndpoint.resolveBranch( pullRequest.getBaseRef(), refs );
    if( remoteRef == null ) {
      throw new ApiException3( "Could not determine remote ref"
                                              + " for pull request anchor " + pullRequest.getBaseRef()
                                              + " from " + pullRequest.getNumber() + "." );
    }
    final BranchRef2 localRef = BranchRef2.create( "pulls/" + pullRequest.getNumber() );
    // The branch name depends only on the pull request number. So for #12 a second run finds
    // pulls/12 already present and fails instead of overwriting it.
    if( repo.getObjectId( localRef ) != null ) {
      throw new ApiException3( "Local branch '" + localRef.getShortName() + "' already exists.",
                                              "To merge the Pull Request, get rid of the local branch (at least temporarily)." );
    }
    // Fetches any missing commits and writes the merge commit. The returned id is the source
    // commit, which is the target of the reset below.
    final GitObjectId commit = PullRequestMerge.mergePullRequest( pullRequest, connection, toolContext, progress );
    final FetchMode fetchMode = toolContext.getFetchMode();
    // The branch is first created at the commit of the resolved remote base branch, and only then
    // checked out. Resetting before the checkout would act on whichever branch was current.
    connection.getRefUpdater().update( localRef, repo.resolve( remoteRef ), null, fetchMode );
    final Checkout checkout = connection.getCheckout();
    checkout.checkout( localRef, null, false, false, false, fetchMode, progress );
    final Reset reset = connection.getReset();
    // Runs last, so it moves the freshly checked-out pulls/<number> branch to the source commit;
    // the pull request title is handed to the reset as well.
    reset.reset( new RefLabelImpl( commit ), true, false, true, false, pullRequest.getTitle(), fetchMode );
    listener.execute( item, FileAccess.READ, true );
    return null;
  }

}
