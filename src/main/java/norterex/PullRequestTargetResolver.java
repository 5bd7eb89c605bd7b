/*
 * Runs in the background to gather the branches a pull request could target, then returns a UI
 * task: either the selection dialog or a no-targets message. It resolves the handle of the
 * remote's repository and reserves the source. It then collects matching remote-tracking branches,
 * first of the root and then of other remotes that resolve to different repositories. Finally it
 * fetches branch heads from the remaining repositories reported by findTargets. A null return from
 * any early step means nothing is shown.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestTargetResolver implements TaskBody
{
  static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.pullrequest");
  final PullRequestCreator creator;
  final ConnectionSettings repository;
  final BranchRef2 remote;
  final BranchRef2 sourceRemote;
  final BranchConfig remoteFilter;
  final BranchRef2 upstreamRemote;
  final RefCatalog remotes;

  PullRequestTargetResolver(PullRequestCreator creator, ConnectionSettings repository, BranchRef2 remote, BranchRef2 sourceRemote, BranchConfig remoteFilter, BranchRef2 upstreamRemote, RefCatalog remotes) {
    this.creator = creator;
    this.repository = repository;
    this.remote = remote;
    this.sourceRemote = sourceRemote;
    this.remoteFilter = remoteFilter;
    this.upstreamRemote = upstreamRemote;
    this.remotes = remotes;
  }

  @Nullable
  public EdtTask resolveTargets(@NotNull RefreshOptions2 refreshOptions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore context) throws ApiException3
  {
    // Without a handler for these settings, or a handle for the remote's branch config, the task
    // ends with no UI.
    final RepositoryHandler handler = creator.findHandler(repository, creator.config);
    if(handler == null)
      return null;
    final RepositoryHandle rootHandler = RepositoryHandler.findRepository(handler, Assertions.check(remote.getBranchConfig()));
    if(rootHandler == null) {
      LOG.error("Repository ID is unexpectedly null for " + remote);
      return null;
    }

    // ourHost is taken from the first findTargets entry and is later passed to the selection
    // action.
    @Nullable final BlockResult repositoryInfo;
    @Nullable RemoteReference ourHost = null;

    final Set<PullRequestBranch> targets;
    // All collection happens inside one client session, which is closed before the UI task is
    // built.
    try(final ClientSession session = refreshOptions.open(repository)) {
      repositoryInfo = PullRequestCreator.reserveSource(sourceRemote, session, cancellation, context);
      if(repositoryInfo == null)
        return null;

      // filterHandles records repositories whose branches came from local remote-tracking refs, so
      // the fetch loop below skips them.
      final Set<RepositoryHandle> filterHandles = new HashSet<>();
      filterHandles.add(rootHandler);
      targets = new HashSet<>();
      for(BranchRef2 b : PullRequestCreator.matchingBranches(RefUtils.remoteBranches(session.getRepository()), remoteFilter)) {
        // A branch is skipped only when it equals upstreamRemote and isSameRemote also returns
        // true.
        if(!b.equals(upstreamRemote) || !BranchConfig.isSameRemote(remoteFilter, remoteFilter))
          targets.add(new PullRequestBranch(rootHandler, b));
      }
      for(final RemoteConfig remote : remotes.getRemoteConfigs()) {
        final RepositoryHandle fork = RepositoryHandler.findRepository(handler, remote);
        // Remotes with no known repository, or that resolve to the root itself, add no targets.
        if(fork == null || Objects.equals(fork, rootHandler))
          continue;
        filterHandles.add(fork);
        for(BranchRef2 b : PullRequestCreator.matchingBranches(RefUtils.remoteBranches(session.getRepository()), remote)) {
          targets.add(new PullRequestBranch(fork, b));
        }
      }
      final Set<CommentsResult> resolvedTargets;
      try {
        // IOException becomes ApiException3 and AbortException becomes CancelledException2, so
        // either one stops the task.
        resolvedTargets = creator.findTargets(creator.config, repository, rootHandler, context);
      }
      catch(IOException e) {
        throw new ApiException3(e);
      }
      catch(AbortException e) {
        throw new CancelledException2(e);
      }
      // At least one entry is required, which also lets ourHost be set before the later assertion.
      Assertions.check(resolvedTargets.size() >= 1);
      for(CommentsResult entry : resolvedTargets) {
        final RepositoryHandle repoHandle = entry.getKey();

        if(ourHost == null)
          ourHost = entry.getValue();

        final CloneUrl url = entry.getUrl();

        // ourHost is set before this check, so a skipped first entry still supplies it. Each entry
        // that is not skipped has its refs/heads fetched from its clone URL, and each branch found
        // becomes a target.
        if(filterHandles.contains(repoHandle))
          continue;

        final RefFetcher.Result refFetcherOutput = new RefFetcher(session.getRepository(), null, new RefTransportFactory(new ClientGlobals(creator.config.getClientEnvironment(), false, context))).fetch(new ProjectRef(url), "refs/heads", false, FetchMode.DEFAULT, cancellation);
        for(final BranchRef2 b : refFetcherOutput.getRefs().keySet()) {
          targets.add(new PullRequestBranch(repoHandle, b));
        }
      }
    }

    // An empty set means no branch was found anywhere, so the user gets the no-targets message
    // instead of a dialog.
    if(targets.isEmpty())
      return new NoTargetsAction(this);

    Assertions.check(ourHost != null);

    return new TargetSelectionAction(this, targets, rootHandler, ourHost, repositoryInfo);
  }

  @Override
  @Nullable
  public EdtTask run(@NotNull Object refreshOptions, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws ApiException3 {
    // Bridges the generic task method to the typed one; the options object must be a
    // RefreshOptions2.
    return resolveTargets((RefreshOptions2) refreshOptions, progressListener, cancellationToken, certificateStore);
  }
}
