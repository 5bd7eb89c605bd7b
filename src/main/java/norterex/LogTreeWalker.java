/*
 * Compares the tree of a target commit with the trees of zero or more other commits and reports
 * paths to a ChangedPathHandler. Only differing paths are reported, unless unchanged files are
 * requested. walk resolves all trees, optionally precomputes one rename map per compared tree
 * against the target, then runs one recursive JGit TreeWalk over all trees together. For each path
 * it calls reportPath once per compared commit, which classifies the change from raw modes and
 * object ids and adjusts it with rename data. With no compared commits, each path the walk yields
 * is reported as added.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogTreeWalker
{

  private static final NamedLogger LOG = LoggerFactory.getLogger( "deepgit.log.treewalker" );

  private final RepoSession repository;

  private final boolean detectRenames;

  private final boolean reportUnchangedFiles;

  /**
   * Built once from the repository and reused for every walk.
   */
  private final TreeRenameDetector renameDetector;

  public LogTreeWalker( RepoSession repository, boolean detectRenames, boolean reportUnchangedFiles )
  {
    this.repository = repository;
    this.detectRenames = detectRenames;
    this.reportUnchangedFiles = reportUnchangedFiles;
    renameDetector = TreeRenameDetector.create( repository.getRepository() );
  }

  /**
   * Lets checked exceptions thrown in the body propagate without a throws clause.
   */
  @SneakyThrows
  public void walk( List commits, @NotNull GitObjectId to, ChangedPathHandler handler )
  {
    LOG.debug( () -> "Walking " + commits + " to " + to + " (reportUnchangedFiles=" + reportUnchangedFiles + ")" );

    // One slot per compared commit plus a last slot for the target, so trees[i] pairs with
    // commits[i] and the target always sits at the highest index. E.g. two commits give three
    // trees, with the target at index 2.
    ObjectId[] treeIds = new ObjectId[commits.size() + 1];
    for( int i = 0; i < commits.size(); i++ )
    {
      GitObjectId from = (GitObjectId) commits.get( i );
      ObjectId treeId = resolveTreeId( ObjectIds.toObjectId( from ), repository );

      // A zero tree id for any compared commit ends the whole walk before anything is reported.
      if( ObjectId.zeroId().equals( treeId ) )
      {
        LOG.warn( "Zero tree ID encountered for '" + from + "'." );
        return;
      }

      treeIds[i] = treeId;
    }
    final int toTreeIdIndex = treeIds.length - 1;
    treeIds[toTreeIdIndex] = resolveTreeId( ObjectIds.toObjectId( to ), repository );

    final List renames;
    // There are no rename maps when detection is off or there is no other tree to compare.
    // Otherwise renames[i] holds the renames from tree i to the target, matching the index used
    // when reporting.
    if( !detectRenames || treeIds.length < 2 )
    {
      renames = null;
    }
    else
    {
      renames = new ArrayList();
      for( int i = 0; i < treeIds.length - 1; i++ )
      {
        renames.add( renameDetector.detect( treeIds[i], treeIds[treeIds.length - 1] ) );
      }
    }

    try
    {
      TreeWalk treeWalk = repository.getRepository().newTreeWalk();
      treeWalk.setRecursive( true );
      // All trees are walked together, so each next() lands on one path present in at least one of
      // them.
      treeWalk.reset( treeIds );
      if( !reportUnchangedFiles )
      {
        // ANY_DIFF skips paths whose entries are identical in every tree. With unchanged files
        // off, only paths that differ somewhere are visited.
        treeWalk.setFilter( TreeFilter.ANY_DIFF );
      }

      if( treeIds.length == 1 ) // we only have a single commit, e.g. the initial one
      {
        while( treeWalk.next() )
        {
          RepoPath repoPath = RepoPath.parse( treeWalk.getPathString() );
          EntryMode fileMode = EntryMode.fromFileMode( treeWalk.getFileMode( 0 ) );
          handler.handleChangedPath( new TreeEntryChange( null, to, repoPath, treeWalk.getRawPath(), fileMode, FileChangeType.ADDED, null ) );
        }
      }
      else
      {
        while( treeWalk.next() )
        {
          // Each path is reported once per compared commit. reportPath itself drops pairs where
          // that commit and the target agree, unless unchanged files are wanted.
          for( int i = 0; i < treeIds.length - 1; i++ )
          {
            reportPath(
              treeWalk, i, toTreeIdIndex, handler, (GitObjectId) commits.get( i ), to,
              renames != null ? (RenameMap) renames.get( i ) : null, reportUnchangedFiles
            );
          }
        }
      }
    }
    catch( IOException ioe )
    {
      throw new ApiException3( ioe );
    }
  }

  private static ObjectId resolveTreeId( ObjectId commit, RepoSession repository )
  {
    return RepoAccess.parseCommit( repository.getRepository(), commit ).getTree().getId();
  }


  /**
   * Classifies one path between tree index leftTreeId and tree index rightTreeId and sends a
   * TreeEntryChange to the handler. Nothing is sent when the path is unchanged and unchanged files
   * are off, or when it is the removed source of a rename.
   */
  private static void reportPath(
    TreeWalk treeWalk, int leftTreeId, int rightTreeId,
    ChangedPathHandler handler, GitObjectId leftSide, @NotNull GitObjectId rightSide,
    @Nullable RenameMap renames, boolean reportUnchangedFiles
  )
  {
    int leftTreeMode = treeWalk.getRawMode( leftTreeId );
    int rightTreeMode = treeWalk.getRawMode( rightTreeId );

    // Order matters here. Presence is checked first, then content, and a mode change counts only
    // when the ids match. E.g. left MISSING with a regular file on the right gives ADDED; both
    // present with different ids gives MODIFIED, even if the mode also changed.
    FileChangeType statusType = FileChangeType.UNCHANGED;
    if( leftTreeMode == FileMode.MISSING.getBits() && rightTreeMode != FileMode.MISSING.getBits() )
    {
      statusType = FileChangeType.ADDED;
    }
    else if( leftTreeMode != FileMode.MISSING.getBits() && rightTreeMode == FileMode.MISSING.getBits() )
    {
      statusType = FileChangeType.REMOVED;
    }
    else if( !treeWalk.idEqual( leftTreeId, rightTreeId ) )
    {
      statusType = FileChangeType.MODIFIED;
    }
    else if( leftTreeMode != rightTreeMode )
    {
      statusType = FileChangeType.MODE_CHANGED;
    }

    RepoPath repoPath = RepoPath.parse( treeWalk.getPathString() );
    RenameInfo renameInfo;

    if( statusType != FileChangeType.UNCHANGED )
    {
      final FileChangeType finalStatusType = statusType;
      LOG.debug( () -> "  Path " + repoPath + ": " + finalStatusType );

      // A path can match a rename as its source (old path) or as its destination (new path). Both
      // lookups use the map for this compared tree.
      RenameInfo renameInfoByOldPath = renames != null ? renames.getByOldPath( repoPath ) : null;
      renameInfo = renames != null ? renames.getByNewPath( repoPath ) : null;

      if( renameInfoByOldPath != null )
      {
        LOG.debug( () -> "   rename by old path: " + renameInfoByOldPath );
        if( !renameInfoByOldPath.isCopy() )
        {
          // The removed source of a real rename is not reported on its own; the destination path
          // is reported as RENAMED instead.
          if( statusType == FileChangeType.REMOVED )
          {
            return;
          }
          else if( leftTreeMode != rightTreeMode )
          {
            // The source path is still present with a different mode, so it is reported as an
            // addition with no left commit.
            statusType = FileChangeType.ADDED;
            leftSide = null;
          }
          else
          {
            LOG.warn(
              "Strange renamed detected (path=" + repoPath + ";statusType=" + statusType
                + ";parentRevMode=" + leftTreeMode + ";thisRevMode=" + rightTreeMode
                + ";renameByOldPath=" + renameInfoByOldPath + ";renameInformation="
                + renameInfo + ")"
            );
          }
        }
      }

      if( renameInfo != null )
      {
        LOG.debug( () -> "   rename by new path: " + renameInfo );
        // Being the destination of a rename or copy overrides the classification made above.
        statusType = renameInfo.isCopy() ? FileChangeType.COPIED : FileChangeType.RENAMED;
      }
    }
    else
    {
      if( !reportUnchangedFiles )
      {
        return;
      }
      renameInfo = null;
    }

    // The mode comes from the target tree; for a removed path this is the missing mode.
    EntryMode mode = EntryMode.fromFileMode( treeWalk.getFileMode( rightTreeId ) );

    handler.handleChangedPath( new TreeEntryChange( leftSide, rightSide, repoPath, treeWalk.getRawPath(), mode, statusType, renameInfo ) );
  }

}
