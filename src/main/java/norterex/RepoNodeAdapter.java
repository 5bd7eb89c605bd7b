/*
 * Adapts RepoNode for a generic node algorithm: the key wraps the node's commit, parents come from
 * the node, and the timestamp is boxed to Long.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RepoNodeAdapter implements NodeAdapter<RepoNode>
  {
  @NotNull
  public NodeKey getKey( RepoNode node )
    {
    GraphCommit commit = node.getCommit();
    // A node without a commit fails here rather than producing a key that wraps null.
    if ( commit == null )
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    return new NodeKey( commit );
    }

  public List<RepoNode> getParentList( RepoNode node )
    {
    return node.getParents();
  }

public Long getTimestampOf( RepoNode node )
    {
    return node.getTimestamp();
}

  }
