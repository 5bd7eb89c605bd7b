/*
 * Highlights, as a single group, the commits and connectors that are not reachable from any
 * selected commit. super(true) puts the base class in single-colour mode, so a line is highlighted
 * only when each of its checked pairs is still stored.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnreachableColorizer extends GraphColorizer
{
  private final GraphSource graphSource;

  public UnreachableColorizer(GraphSource graphSource)
  {
    super(true);
    this.graphSource = graphSource;
  }

  @Override
  protected void computeHighlights(List<GitObjectId> commits, Set<CommitPair> pairs, List<Set<GraphNode>> groups, List<CommitItem> ordered)
  {
    // start with every node highlighted, then drop those reachable from a selected commit
    HashSet<GraphNode> set = new HashSet<>();
    groups.add(set);
    for (CommitItem item : ordered)
    {
      GraphNode node = item.getNode();
      set.add(node);
      for (GraphNode linked : (List<GraphNode>) node.getLinkedNodes())
      {
        pairs.add(new CommitPair(node, linked));
      }
    }

    // The removal pass needs reachability for all the selected commits at once.
    CommitReachability reachability = CommitReachability.create(new HashSet<>(commits), this.graphSource.getGraph(), false);

    for (CommitItem item : ordered)
    {
      for (GitObjectId commitId : commits)
      {
        GitObjectId itemId = item.getObjectId();
        // An item with no object id is not skipped, so once any commit is selected its node and
        // connectors always lose the highlight.
        if ((itemId != null) && (!reachability.isReachable(commitId, itemId)))
        {
          continue;
        }
        GraphNode node = item.getNode();
        set.remove(node);
        for (GraphNode linked : (List<GraphNode>) node.getLinkedNodes())
        {
          // Removing a pair that is already gone has no effect, so an item reachable from several
          // selected commits is simply removed again.
          pairs.remove(new CommitPair(node, linked));
        }
      }
    }
  }
}
