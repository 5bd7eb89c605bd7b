/*
 * Adds an uncommitted merge pseudo node. It looks up the pending merge parent ids in the node map,
 * and when at least two distinct nodes are found it puts a labelled node first in the list with
 * those nodes as its parents.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class MergeNodeAdder implements ItemGrouper {
	private final List commits;

	public MergeNodeAdder(@NotNull List parents) {
		this.commits = parents;
	}

	@Override
	public void group(Map nodes, List commits) {
		List nodesToLink = new ArrayList();

		for(Object commit1 : this.commits) {
			GitObjectId node = (GitObjectId)commit1;
			CommitItem item = (CommitItem)nodes.get(node);
			if (item != null && !nodesToLink.contains(item)) {
				nodesToLink.add(item);
			}
		}

		// With fewer than two parents present, for example when one merge head is not in the
		// loaded history, nothing is added.
		if (nodesToLink.size() >= 2) {
			CommitItem merge = CommitItem.label("Merging (not yet committed)", true);

			for(Object aNodesToLink : nodesToLink) {
				merge.addParent((CommitItem)aNodesToLink);
			}

			merge.reset();
			commits.add(0, merge);
		}
	}
}
