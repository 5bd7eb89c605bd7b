/*
 * Commit graph node that keeps its parent and child nodes in two lists. link adds a parent and
 * also records this node as that parent's child, so both directions stay in step. copyLinks
 * rebuilds a copy's links from an original-to-copy map. The getters return read-only views.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class RepoNode extends CommitNode implements ReachNode
  {
  protected static void copyLinks( RepoNode node, RepoNode copy, Map<RepoNode, RepoNode> clones )
    {
    // Every parent and child of node must have an entry in clones, or notNull fails.
    copy.parents.clear();
    for ( RepoNode parent : node.parents )
      copy.parents.add( Assertions.notNull( clones.get( parent ) ) );

    copy.children.clear();
    for ( RepoNode child : node.children )
      copy.children.add( Assertions.notNull( clones.get( child ) ) );
    }

  private final List<RepoNode> parents = new ArrayList<>( 1 );
  private final List<RepoNode> children = new ArrayList<>( 1 );

  protected RepoNode( @Nullable GitObjectId objectId )
    {
    super( objectId );
    }

  public abstract long getTimestamp();

  public final List<RepoNode> getParents()
    {
    return Collections.unmodifiableList( parents );
    }

  // not placed in the graph (no row index)
  public boolean isExcluded()
    {
    return getIndex() < 0;
    }

  public final List<RepoNode> getChildren()
    {
    return Collections.unmodifiableList( children );
    }

  protected void link( RepoNode to )
    {
    // Linking the same parent twice throws, so the lists never hold duplicate parent links.
    if ( parents.contains( to ) )
      throw new InternalException( getCommitId() + " " + to );

    parents.add( to );
    to.children.add( this );
    }

  }
