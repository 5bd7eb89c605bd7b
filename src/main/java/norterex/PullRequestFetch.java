/*
 * Brings local branches up to date after a pull request's remote branch has changed. The target is
 * the remote-tracking ref built from the remote entry's name and the endpoint's local ref. If the
 * checked-out branch resolves to that ref, its fetch ref is fetched and a BranchSwitcher, built
 * with the owner's gitAccess, is run; nothing else is updated. Otherwise, before fetching, only
 * local branches whose tip equals the tracked ref's tip are collected, and afterwards each is
 * moved to the fetched tip. Branches that differ from their tracked ref are left alone, and both
 * paths return false.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class PullRequestFetch extends UpdateStrategy {
  final PullRequestEndpoint anchor;

  final RemoteConfig entry;

  /**
   * Handed to the BranchSwitcher; inside perform this field is reached through this.progress
   * because the ProgressListener parameter shadows the name.
   */
  final CertificateStore progress;

  /**
   * Fetch mode used when the collected local branches are moved.
   */
  final FetchMode refs;

  final PullRequestOperation2 owner;

  PullRequestFetch( final PullRequestOperation2 owner,
                    final PullRequestEndpoint anchor,
                    final RemoteConfig entry,
                    final CertificateStore progress,
                    final FetchMode refs ) {
    super();
    this.owner = owner;
    this.anchor = anchor;
    this.entry = entry;
    this.progress = progress;
    this.refs = refs;
  }

  @Override
  public boolean perform( @NotNull final ClientSession connection,
                          @NotNull final ToolContextArg toolContext,
                          @NotNull final ToolListenerArg listener,
                          @NotNull final ProgressListener progress,
                          @NotNull final CancellationToken token ) throws ApiException {
      BranchRef2 localRef = anchor.getLocalRef();
      final BranchRef2 fetchRef = anchor.getFetchRef();
      if( fetchRef == null ) {
        // The fetch ref is required even on the second path, which fetches the local ref instead.
        throw new ApiException( "No fetch-ref for pull request anchor " + anchor + "" );
      }
      // Combines the remote entry's name with the local ref's simple name. Every comparison below
      // is made against this ref.
      final BranchRef2 target = BranchRef2.of( entry.getName(), localRef.getSimpleName() );
      final RepoContext2 repo = connection.getRepoContext();
      final BranchRef2 authorCurrent = repo.getCurrentRef();
      if( authorCurrent != null ) {
        final BranchRef2 currentTrack = RefCatalog.resolve( authorCurrent, connection );
        // The shortcut applies only when the current branch resolves to a tracking ref, checked
        // with isTracking(false), that equals target.
        if( currentTrack != null && currentTrack.isTracking( false ) && currentTrack.equals( target ) ) {
          final BranchSwitcher switcher 
          = BranchSwitcher.create( entry, connection, null, owner.gitAccess );
          connection.getRemoteFetcher().fetch( entry, fetchRef,
                                               toolContext.getFetchMode(), progress );
          switcher.execute( connection, toolContext, this.progress, token );
          return false;
        }
      }
      // Snapshot taken before the fetch. A branch at commit T whose tracked ref is also at T is
      // collected; one whose tip differs from its tracked ref is not.
      final List<BranchRef2> publishRefs = new ArrayList<BranchRef2>();
      for( final BranchRef2 candidate : RefUtils.of( repo ) ) {
        final BranchRef2 track = RefCatalog.resolve( candidate, connection );
        if( track != null && Objects.equals( track, target ) ) {
          if( Objects.equals( repo.getTip( candidate ), repo.getTip( track ) ) ) {
            publishRefs.add( candidate );
          }
        }
      }
      connection.getRemoteFetcher().fetch( entry, localRef, toolContext.getFetchMode(), progress );
      // Resolved only after the fetch, so tip is the updated remote commit that every collected
      // branch is moved to.
      final GitObjectId tip = repo.resolve( target );
      for( final BranchRef2 candidate : publishRefs ) {
        connection.getRefUpdater().update( candidate, tip, null, this.refs );
      }
    return false;
  }

}
