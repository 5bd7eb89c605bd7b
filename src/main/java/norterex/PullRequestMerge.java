/*
 * Merges a pull request in the local repository without touching the working tree. The source and
 * target commits are fetched from matching remotes if they are absent. They are then merged in
 * memory with JGit's resolve strategy and recorded as a two-parent commit on the pull request's
 * branch ref. The static mergePullRequest is shared with PullRequestBranchCreator; run uses it as
 * a standalone operation and then reports the repository and the source ref. findRemoteEntry
 * derives where to fetch an endpoint's commits from a configured remote whose URL matches the
 * owner's.
 */
package norterex;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.merge.StrategyResolve;
import org.eclipse.jgit.merge.ThreeWayMerger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PullRequestMerge extends AbstractPullRequestOperation {

  private final PullRequestData pullRequest;

  /**
   * True only for remote entries whose source endpoint has an owner URL; findRemoteEntry asserts
   * that owner exists.
   */
  public static boolean isFetchable( final AbstractEntry entry ) {
    return entry.isRemote() && entry.getPullRequest().getHeadRef().getOwner() != null;
  }

  /**
   * Fetches missing source and target commits of the given pull request, creates a merge commit in the local
   * repository and points the pull request's branch at it. Returns the source commit.
   */
  @SneakyThrows
  @NotNull
  public static GitObjectId mergePullRequest(@NotNull final PullRequestData pullRequest,
                                           @NotNull final ClientSession connection,
                                           @NotNull final ToolContextArg toolContext,
                                           @NotNull final ProgressListener progress ) {
    final FetchMode fetchMode = toolContext.getFetchMode();
    final RepoContext2 repo = connection.getRepoContext();
    final RefCatalog refs = RefCatalog.of( repo, connection.getConfig() );
    // Branch ref for this pull request. Both fetches below write into it, and at the end it is
    // pointed at the merge commit.
    final BranchRef2 branch = AbstractEntry.getBranchRef( pullRequest );

    final PullRequestEndpoint head = pullRequest.getHeadRef();
    final GitObjectId headId = pullRequest.getHeadRef().getCommitRef().getId();
    // The fetch is skipped when the source commit is already local. After a fetch the check is
    // repeated, so a remote that does not supply the commit ends in an explicit error.
    if( !repo.contains( headId ) ) {
      final BranchConfig remote = findRemoteEntry( head, refs );
      if( remote == null ) {
        throw new ApiException( "Could not determine remote entry"
                                + " for pull request anchor " + pullRequest.getBaseRef()
                                + " from " + pullRequest.getNumber() + "." );
      }
      final BranchRef2 fetchRef = head.getFetchRef();
      if( fetchRef == null ) {
        throw new ApiException( "No fetch-ref for pull request anchor " + head + "" );
      }
      final FetchRefSpec refSpec = FetchRefSpec.create( fetchRef.getName(), branch.getName(), false );
      connection.getRemoteFetcher().fetch( remote, Collections.singletonList( refSpec ),
                                                                     false, false, false, 0, fetchMode, progress );
      if( !repo.contains( headId ) ) {
        throw new ApiException( "Source commit '" + FormatUtil.format( headId ) + "' could not be fetched." );
      }
    }

    final PullRequestEndpoint base = pullRequest.getBaseRef();
    final GitObjectId baseId = base.getCommitRef().getId();
    // Same sequence for the target commit, with its own remote lookup, because the base endpoint's
    // owner can differ from the source endpoint's.
    if( !repo.contains( baseId ) ) {
      final BranchConfig remote = findRemoteEntry( base, refs );
      if( remote == null ) {
        throw new ApiException( "Could not determine remote entry"
                                + " for pull request anchor " + pullRequest.getBaseRef()
                                + " from " + pullRequest.getNumber() + "." );
      }
      final BranchRef2 fetchRef = base.getFetchRef();
      if( fetchRef == null ) {
        throw new ApiException( "No fetch-ref for pull request anchor " + base + "" );
      }
      final FetchRefSpec refSpec = FetchRefSpec.create( fetchRef.getName(), branch.getName(), false );
      connection.getRemoteFetcher().fetch( remote, Collections.singletonList( refSpec ),
                                                                     false, false, false, 0, fetchMode, progress );
      if( !repo.contains( baseId ) ) {
        throw new ApiException( "Target commit '" + FormatUtil.format( baseId ) + "' could not be fetched." );
      }
    }

    ObjectId treeId = null;
    try {
      // The true argument makes the merger work in memory, so neither the index nor working files
      // change. ThreeWayMerger finds the common ancestor of the two tips itself.
      final ThreeWayMerger merger = new StrategyResolve().newMerger( repo.getRepository(), true );
      // The target goes first and the source second, the same order as the parents of the commit
      // written below. A false result means the merge had conflicts, and treeId stays null.
      if( merger.merge( new AnyObjectId[]{ ObjectIds.toHash( baseId ), ObjectIds.toHash( headId ) } ) ) {
        treeId = merger.getResultTreeId();
      } else {
        LOG.debug( "Merging " + baseId + " with " + headId + " was not successful." );
      }
    } catch( final IOException e ) {
      LOG.error( e.getMessage() );
      throw e;
    }

    // Without a clean merge result the target's tree is used
    final GitObjectId tree = treeId != null ? ObjectIds.of( treeId ) : repo.getCommit( baseId ).getTree();
    // Author and committer of the merge commit are both copied from the source commit.
    final CommitDescriptor descriptor = repo.getCommit( headId );
    final Tag author = descriptor.getAuthor();
    final Tag committer = descriptor.getCommitter();
    // For #12 titled "Fix login" the message is "Pull Request #12: Fix login".
    final String text = "Pull Request #" + pullRequest.getNumber() + ": " + pullRequest.getTitle();
    final GitObjectId tip = RepoContext2.commit( tree, Arrays.asList(baseId, headId), author, committer, text, repo );

    // Replaces whatever the fetches above wrote into the branch ref.
    connection.getRefUpdater().update(branch, tip, null, fetchMode );

    return headId;
  }

  public PullRequestMerge( @NotNull final ConnectionSettings connectionSettings,
                           @NotNull final PullRequestData pullRequest,
                           @NotNull final OperationSettings settings,
                           @NotNull final CertificateStore store ) {
    super( connectionSettings, pullRequest.getBaseRef().getRef(), settings, store );
    this.pullRequest = pullRequest;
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
                      @NotNull final CertificateStore store ) {
    // After the merge, a read-access event is sent for the repository root, then the repository
    // and the source ref go to the consumer.
    mergePullRequest( pullRequest, connection, toolContext, progress );
    final FileToolItem factory = new FileToolItem( connectionSettings, RepoPath.ROOT );
    listener.execute( factory, FileAccess.READ, true );
    consumer.accept( repositoryHandle );
    consumer.accept( pullRequest.getHeadRef().getRef() );
  }

  /**
   * Builds an entry for the owner's repository from a configured remote that matches the owner's URL.
   */
  @Nullable
  private static BranchConfig findRemoteEntry( @NotNull final PullRequestEndpoint endpoint,
                                               @NotNull final RefCatalog catalog ) {
    // Returns an entry built from the first remote on a matching URL that has usable paths.
    // Non-matching remotes are skipped silently; matching ones with unusable paths are logged and
    // skipped; with no hit the result is null.
    final List<RemoteConfig> remotes = catalog.getRemotes();
    for( final RemoteConfig remote : remotes ) {
      final CloneUrl remoteUrl = remote.getUrl();
      // Asserted on every iteration, so an endpoint without an owner fails as soon as any remote
      // exists.
      final CloneUrl ownerUrl = Assertions.notNull( endpoint.getOwner() );
      if( UrlMatcher.matches( remoteUrl, ownerUrl, true ) ) {
        final RepoPath remotePath = remoteUrl.getPath();
        final RepoPath ownerPath = ownerUrl.getPath();
        // Each path must be non-empty, and its parent must be non-empty too, so a path with no
        // parent segment is rejected.
        if( remotePath != null && !remotePath.isEmpty() && ownerPath != null && !ownerPath.isEmpty() ) {
          final RepoPath remoteBase = remotePath.getParent();
          final RepoPath ownerBase = ownerPath.getParent();
          if( !remoteBase.isEmpty() && !ownerBase.isEmpty() ) {
            // Joins the remote path's grandparent with the owner path's segment at its own
            // grandparent. Scheme, host and port still come from the remote URL, so only the path
            // follows the owner.
            final RepoPath path = RepoPath.of( remoteBase.getParent(), ownerPath.getSegment( ownerBase.getParent() ) );
            final CloneUrl url = CloneUrl.of( remoteUrl.getScheme(),
                                              remoteUrl.getHost(), 
                                              remoteUrl.getPort( false ), 
                                              path.getFile() );
            return new BranchConfig( url.toString() );
          }
          LOG.debug( "Invalid provider path at " + remoteUrl + "," + ownerUrl );
          continue;
        }
        LOG.debug( "Invalid provider path at " + remoteUrl + "," + ownerUrl );
        continue;
      }
    }
    return null;
  }
}
