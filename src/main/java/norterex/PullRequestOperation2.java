/*
 * Base for pull request operations that first perform a hosting-side action through doExecute and
 * then update the local repository. run reports the source and target refs to the consumer and
 * refreshes the pull request's branch ref. If a configured remote matches the target endpoint, it
 * then runs a PullRequestFetch through SubmoduleManager. gitAccess is taken from the hosting
 * services once, at construction, and PullRequestFetch reads it to build its BranchSwitcher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class PullRequestOperation2 extends AbstractPullRequestOperation {
  private final AbstractEntry request;
  private final HostingServices remote;
  private final CloneCallbacks handler;
  /**
   * Package-visible because PullRequestFetch reads it through its owner reference.
   */
  final StashOptionsProvider gitAccess;

  /**
   * Subclass hook, called first in run. An ApiException thrown here stops run before any ref is
   * reported or updated.
   */
  protected abstract void doExecute( @NotNull final AbstractEntry request,
                                     @NotNull final HostingServices repository,
                                     @NotNull final ConnectionSettings connectionSettings,
                                     @NotNull final CertificateStore store )
    throws ApiException;

  protected PullRequestOperation2( @NotNull final AbstractEntry request,
                                   @NotNull final ConnectionSettings connectionSettings,
                                   @NotNull final OperationSettings settings,
                                   @NotNull final HostingServices remote,
                                   @NotNull final CloneCallbacks handler,
                                   @NotNull final CertificateStore store ) {
    super( connectionSettings, request.getNumber(), settings, store );
    this.request = request;
    this.remote = remote;
    this.handler = handler;
    this.gitAccess = remote.getGitAccess();
  }

  @Override
  protected void run( @NotNull final ConnectionSettings connectionSettings,
                      @NotNull final RepositoryHandle repositoryHandle,
                      @NotNull final ClientSession connection,
                      @NotNull final ToolContextArg toolContext,
                      @NotNull final ToolListenerArg listener,
                      @NotNull final ItemConsumer consumer,
                      @NotNull final ProgressListener progress,
                      @NotNull final CancellationToken token,
                      @NotNull final CertificateStore store ) throws ApiException {
    final PullRequestData pullRequest = request.getPullRequest();
    final PullRequestEndpoint base = request.getPullRequest().getBaseRef();
    doExecute( request, remote, connectionSettings, store );
    consumer.accept( pullRequest.getHeadRef().getRef() );
    consumer.accept( base.getRef() );

    final FetchMode fetchMode = toolContext.getFetchMode();
    final BranchRef2 branch = AbstractEntry.getBranchRef( pullRequest );
    // Runs whether or not a matching remote is found below.
    connection.getRefUpdater().update( branch, fetchMode );
    final RefCatalog refs = RefCatalog.of( connection.getRepoContext(), connection.getConfig() );
    final RemoteConfig update = PullRequestEndpoint.findEntry( pullRequest.getBaseRef(), refs );
    // With no remote for the target endpoint, the work ends after the branch ref refresh and no
    // fetch runs.
    if( update == null ) {
      return;
    }
    // This operation is passed as owner so the fetch can reach gitAccess. The CertificateStore
    // lands in the fetch's progress field, and the fetch mode in its refs field.
    final PullRequestFetch fetch = new PullRequestFetch( this, base, update, store, fetchMode );
    SubmoduleManager.runUpdate( fetch, FetchType.on,
                                connection, handler, toolContext, listener, progress, token );
  }

}
