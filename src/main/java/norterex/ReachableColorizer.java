/*
 * Highlights, for each selected commit, the connectors and nodes of the commits reachable from it.
 * Reachability is computed once for the whole selection, then every commit in the model's order is
 * tested against each selected commit in turn.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ReachableColorizer extends GraphColorizer
{
  private final GraphSource graphSource;

  public ReachableColorizer(GraphSource graphSource)
  {
    super(false);
    this.graphSource = graphSource;
  }

  @Override
  protected void computeHighlights(List<GitObjectId> commits, Set<CommitPair> pairs, List<Set<GraphNode>> groups, List<CommitItem> ordered)
  {
    // one group of highlighted nodes per selected commit
    for (GitObjectId commitId : commits)
    {
      groups.add(new HashSet<>());
    }

    // Built once for the whole selection and reused for every item and every selected commit
    // below.
    CommitReachability reachability = CommitReachability.create(new HashSet<>(commits), this.graphSource.getGraph(), true);

    for (CommitItem item : ordered)
    {
      int count = commits.size();
      for (int j = 0; j < count; j++)
      {
        GitObjectId commitId = commits.get(j);
        GitObjectId itemId = item.getObjectId();
        // An item with no object id is not skipped here; only items not reachable from the j-th
        // selected commit are.
        if ((itemId != null) && (!reachability.isReachable(commitId, itemId)))
        {
          continue;
        }
        for (GraphNode linked : (List<GraphNode>) item.getNode().getLinkedNodes())
        {
          CommitItem linkedItem = (CommitItem) linked.getItem();
          GitObjectId linkedId = linkedItem.getObjectId();
          // Both ends must be reachable; the linked node goes into group j, so group j always
          // belongs to commits[j].
          if (linkedId != null && reachability.isReachable(commitId, linkedId)) {
              pairs.add(new CommitPair(item.getNode(), linked));
              groups.get(j).add(linked);
          }
        }
      }
    }
  }
}
