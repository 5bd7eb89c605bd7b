package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestTargetResolver implements BackgroundTask
{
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
  public EdtTask resolveTargets(@NotNull RefreshOptions refreshOptions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore context) throws ApiException2
  {
    final RepositoryHandler handler = creator.findHandler(repository, creator.config);
    if(handler == null)
      return null;
    final RepositoryHandle rootHandler = RepositoryHandler.findHandle(handler, Assertions.check(remote.getRemoteConfig()));
    if(rootHandler == null) {
      LOG.error("Repository ID is unexpectedly null for " + remote);
      return null;
    }

    @Nullable final BlockResult repositoryInfo;
    @Nullable BranchInfo ourHost = null;

    final Set<PullRequestTarget> targets;
    try(final ClientSession session = refreshOptions.open(repository)) {
      repositoryInfo = PullRequestCreator.reserveSource(sourceRemote, session, cancellation, context);
      if(repositoryInfo == null)
        return null;

      final Set<RepositoryHandle> filterHandles = new HashSet<>();
      filterHandles.add(rootHandler);
      targets = new HashSet<>();
      for(BranchRef2 b : PullRequestCreator.matchingBranches(RefUtils.listBranches(session.getRepositoryInfo()), remoteFilter)) {
        if(!b.equals(upstreamRemote) || !BranchConfig.isSameRemote(remoteFilter, remoteFilter))
          targets.add(new PullRequestTarget(rootHandler, b));
      }
      for(final RemoteConfig remote : remotes.getRemoteConfigs()) {
        final RepositoryHandle fork = RepositoryHandler.findHandle(handler, remote);
        if(fork == null || Objects.equals(fork, rootHandler))
          continue;
        filterHandles.add(fork);
        for(BranchRef2 b : PullRequestCreator.matchingBranches(RefUtils.listBranches(session.getRepositoryInfo()), remote)) {
          targets.add(new PullRequestTarget(fork, b));
        }
      }
      final Set<CommentsResult> resolvedTargets;
      try {
        resolvedTargets = creator.findTargets(creator.config, repository, rootHandler, context);
      }
      catch(IOException e) {
        throw new ApiException2(e);
      }
      catch(AbortException e) {
        throw new CancelledException2(e);
      }
      Assertions.check(resolvedTargets.size() >= 1);
      for(CommentsResult entry : resolvedTargets) {
        final RepositoryHandle repoHandle = entry.getKey();

        if(ourHost == null)
          ourHost = entry.getValue();

        final CloneUrl url = entry.getUrl();

        if(filterHandles.contains(repoHandle))
          continue;

        final RefFetcherOutput refFetcherOutput = new RefFetcher(session.getHttpClient(), session.getCredentials(), session.getProxySettings()).fetch(new ProjectRef(url), true, FetchMode.DEFAULT, cancellation);
        for(final BranchRef2 b : refFetcherOutput.getRefs()) {
          targets.add(new PullRequestTarget(repoHandle, b));
        }
      }
    }

    if(targets.isEmpty())
      return new NoTargetsAction(this);

    Assertions.check(ourHost != null);

    return new TargetSelectionAction(this, targets, rootHandler, ourHost, repositoryInfo);
  }

  @Override
  @Nullable
  public EdtTask run(@NotNull Object refreshOptions, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws ApiException2 {
    return resolveTargets((RefreshOptions) refreshOptions, progressListener, cancellationToken, certificateStore);
  }
}
