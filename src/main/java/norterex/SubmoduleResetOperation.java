/*
 * Resets one submodule entry. First it opens a session on the submodule and checks whether a ref
 * reaches its HEAD, asking the user through ResetConfirmation if none does. If the user declines,
 * it returns quietly. If the path cannot be located, it throws ApiException3. Otherwise
 * SubmoduleManager.updateAll performs the update with the tool context's fetch mode and the given
 * options.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleResetOperation extends EntryOperation {
  private final CloneCallbacks context;
  private final RepositoryContext repositoryContext;
  /**
   * Package-visible so that ResetConfirmation can pass it to its dialog.
   */
  final CertificateStore messages;

  public SubmoduleResetOperation( @NotNull ToolItem item, @NotNull CloneCallbacks context, @NotNull RepositoryContext repositoryContext, @NotNull CertificateStore messages ) {
    super( Collections.singleton( item ) );
    this.context = context;
    this.repositoryContext = repositoryContext;
    this.messages = messages;
  }

  @Override
  protected void unregisterEntries( List list, ClientSession session, ToolContextArg toolContext, ToolStateArg options, ProgressListener progress, CancellationToken cancellation ) throws ApiException3 {
    // The constructor wraps exactly one item, so the list must hold a single entry.
    Assertions.assertTrue( list.size() == 1 );
    RepoPath path = ( RepoPath )list.get( 0 );
    // A declined confirmation ends the operation without an error.
    if(!this.isCommitReachable(path, session, cancellation)) {
      return;
    }

    // The located entries are filtered down to the requested paths. A null lookup result means the
    // submodule is not there.
    if( ObjectFinder.filter( Debug.select( RepoLocator.locate( path, FileAccess.MODE ), session.getRepositoryPath(), new DelegatingCondition( cancellation ) ), new HashSet( list ) ).find( path ) == null ) {
      throw new ApiException3( "Submodule \'" + path + "\' not found." );
    } else {
      SubmoduleManager.updateAll( list, this.context, session, toolContext.getFetchMode(), options, progress, cancellation );
    }
  }

  // Returns true if the submodule HEAD is reachable from a ref, otherwise asks the user to confirm the reset.
  private boolean isCommitReachable( @NotNull RepoPath path, @NotNull ClientSession session, @NotNull CancellationToken cancellation ) throws ApiException3 {
    ClientSession submoduleSession = session.getSessionFactory().open( new PathPart( session.getEntry().resolveFile( path ) ) );
    Throwable primaryError = null;

    try {
      // An invalid session or a missing HEAD counts as reachable, so no prompt is shown.
      if( !submoduleSession.isValid() ) {
        return true;
      }

      RepoContext2 repositoryContext = submoduleSession.getContext();
      GitObjectId head = repositoryContext.getHead();
      if( head == null ) {
        return true;
      }

      CommitWalker walker = CommitWalker.of( submoduleSession.getContext() );
      CommitWalker.configure( walker, repositoryContext );
      walker.addStart( head );
      if( walker.reaches( cancellation ) ) {
        return true;
      }
    } catch( Throwable error ) {
      primaryError = error;
      throw error;
    } finally {
      if( submoduleSession != null ) {
        if( primaryError != null ) {
          try {
            submoduleSession.close();
          } catch( Throwable closeError ) {
            primaryError.addSuppressed( closeError );
          }
        } else {
          submoduleSession.close();
        }
      }

    }

    // Reached only when the walk from HEAD does not reach a ref, so the user decides.
    return (new ResetConfirmation(this)).execute() == true;
  }
}
