/*
 * Wraps a JGit fetch refspec built from a source, a destination and a force flag. Construction
 * checks the source and lets RefSpec validate the assembled text. The wrapper can be read back as
 * branch or object-id refs, or used to map a remote branch to its local destination. The static
 * updateFetchSpecs reads the remote's "fetch" list from the stored repository config, filters it
 * against the given specs, then writes and saves it.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchRefSpec
  {
  private static final NamedLogger LOG = LoggerFactory.getLogger( "norterex.core.refspec" );

  private final RefSpec spec;

  public static void updateFetchSpecs( @NotNull RepoContext2 repo,
    @NotNull NamedRemote remote, @NotNull List<FetchRefSpec> existingRefSpecs,
    @NotNull List<FetchRefSpec> updatedRefSpecs ) throws ApiException
    {
    /* Rewrites the remote's fetch refspecs in the repository configuration: a configured refspec is dropped
     * if an updated refspec with the same source and the same destination exists, otherwise it is kept.
     * The remaining existingRefSpecs are appended afterwards.
     */

    Map<String, FetchRefSpec> existingBySource = new HashMap<>();
    // Both maps are keyed by source; for a duplicate source, the later spec in the list wins.
    for ( FetchRefSpec spec : existingRefSpecs )
      existingBySource.put( spec.spec.getSource(), spec );

    Map<String, FetchRefSpec> updatedBySource = new HashMap<>();
    for ( FetchRefSpec spec : updatedRefSpecs )
      updatedBySource.put( spec.spec.getSource(), spec );

    String remoteName = remote.getName();

    StoredConfig config = repo.getStoredConfig();
    List<String> specStrings = new ArrayList<>();
    String[] existingSpecStrings = config.getStringList( "remote", remoteName, "fetch" );

    for ( String specString : existingSpecStrings )
      {
      FetchRefSpec spec;

      try
        {
        spec = parse( specString );
        }
      catch ( ApiException ex )
        {
        /* Malformed refspec; skip it */
        LOG.warn( ex.getMessage() );
        continue;
        }

      String source = spec.spec.getSource();

      /* Ensure that the refspec is not re-added below */
      FetchRefSpec existingSpec = existingBySource.get( source );
      // This removes the spec from the caller's list, so the loop below appends only existing
      // specs whose source is not already configured.
      if ( existingSpec != null )
        existingRefSpecs.remove( existingSpec );

      FetchRefSpec updatedSpec = updatedBySource.get( source );

      // A configured spec is kept when no updated spec shares its source, or when one does but has
      // a different destination.
      if ( updatedSpec != null &&
           Objects.equals( spec.spec.getDestination(), updatedSpec.spec.getDestination() ) )
        continue;

      specStrings.add( specString );
      }

    for ( FetchRefSpec spec : existingRefSpecs )
      specStrings.add( spec.toSpecString() );

    config.setStringList( "remote", remoteName, "fetch", specStrings );
    try
      {
      // A failure to save is raised as ApiException; the in-memory config has already been changed
      // by then.
      config.save();
      }
    catch ( IOException e )
      {
      throw new ApiException( e );
      }
    }

  public static FetchRefSpec createEmpty()
    {
    try
      {
      // Empty source and destination are not expected to fail, so an ApiException here is turned
      // into an InternalException.
      return new FetchRefSpec( "", "", false );
      }
    catch ( ApiException ex )
      {
      throw new InternalException();
      }
    }

  public static FetchRefSpec create( String source, String destination, boolean forced ) throws ApiException
    {
    return new FetchRefSpec( source, destination, forced );
    }

  public static FetchRefSpec parse( String specString ) throws ApiException
    {
    RefSpec spec;

    try
      {
      // Any parse failure from RefSpec is wrapped as ApiException.
      spec = new RefSpec( specString );
      }
    catch ( Exception e )
      {
      throw new ApiException( e );
      }

    // The parsed parts go back through the constructor, so the source checks there apply to parsed
    // text as well.
    return new FetchRefSpec( spec.getSource(), spec.getDestination(), spec.isForceUpdate() );
    }

  private FetchRefSpec( String source, String destination, boolean forced ) throws ApiException
    {
    StringBuilder builder = new StringBuilder();

    if ( forced )
      builder.append( '+' );

    if ( source != null )
      {
      // A source that starts with '+' or contains ':' would change the meaning of the assembled
      // text, so it is rejected.
      if ( source.startsWith( "+" ) || source.contains( ":" ) )
        throw new ApiException( "Invalid source." );

      builder.append( source );
      }

    if ( destination != null )
      {
      builder.append( ':' );
      builder.append( destination );
      }

    try
      {
      // RefSpec makes the final check; its IllegalArgumentException message is carried over into
      // the ApiException.
      spec = new RefSpec( builder.toString() );
      }
    catch ( IllegalArgumentException ex )
      {
      throw new ApiException( ex.getMessage() );
      }
    }

  public String toString()
    {
    StringBuilder builder = new StringBuilder();

    builder.append( "CgRefSpec" );
    builder.append( "[" );
    builder.append( spec );
    builder.append( ']' );

    return builder.toString();
    }

  /* Source reference, e.g. refs/heads/* or refs/heads/branch. */
  @NotNull
  public String getSource()
    {
    // A spec with no source fails here with IllegalStateException; use getSourceRef when the
    // source may be absent.
    String source = spec.getSource(  );
    if ( source == null )
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    return source;
    }

  @Nullable
  public RefLabel getSourceRef()
    {
    String source = spec.getSource();
    if ( source == null )
      return null;

    // A branch name is tried first, then an object id; anything else, such as a wildcard pattern,
    // gives null.
    if ( BranchRef2.isBranchName( source ) )
      return BranchRef2.of( source );
    if ( ObjectIds.isValid( source ) )
      return new RefLabelImpl( ObjectIds.parse( source ) );

    return null;
    }

  /* Destination reference, e.g. refs/remotes/origin/* or refs/remotes/origin/branch. Might be null. */
  @Nullable
  public RefLabel getDestinationRef()
    {
    String destination = spec.getDestination();
    if ( destination == null )
      return null;

    if ( BranchRef2.isBranchName( destination ) )
      return BranchRef2.of( destination );
    if ( ObjectIds.isValid( destination ) )
      return new RefLabelImpl( ObjectIds.parse( destination ) );

    return null;
    }

  public String toSpecString()
    {
    return spec.toString();
    }

  public RefSpec toRefSpec()
    {
    // A new RefSpec is parsed from the text on each call.
    return new RefSpec( spec.toString() );
    }

  @Nullable
  public BranchRef2 mapToDestination( BranchRef2 remoteBranch )
    {
    String branchName = remoteBranch.getName();

    // A branch that the source pattern does not match maps to null.
    if ( !spec.matchSource( branchName ) )
      return null;

    String destName = spec.expandFromSource( branchName ).getDestination();
    if ( destName == null )
      return null;

    return BranchRef2.of( destName );
    }

  }
