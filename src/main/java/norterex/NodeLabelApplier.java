/*
 * Sets the labels of each node to what the merge labeler returns for its commit id; nodes without
 * an id keep their labels.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class NodeLabelApplier implements ItemGrouper {
	private final MergeLabeler labels;

	public NodeLabelApplier(@NotNull MergeLabeler labeler) {
		this.labels = labeler;
	}

	@Override
	public void group(Map nodes, List commits) {
		for(Object commit1 : commits) {
			CommitItem commit = (CommitItem)commit1;
			GitObjectId id = commit.getCommitId();
			if(id != null) {
				commit.setLabels(this.labels.labelOf(id));
			}
		}
	}
}
