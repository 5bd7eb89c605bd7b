/*
 * Hands out graph nodes from one shared id-to-node map, so a commit that is met again gets the
 * same node, with selected and highlighted flags set from set membership.
 */
package norterex;

import java.util.Map;
import java.util.Set;

final class CacheNodeFactory extends NodeFactory {

	final Set selected;
	final Set highlighted;
	final Map nodeMap;

	CacheNodeFactory(Set selected, Set highlighted, Map nodeMap) {
		this.selected = selected;
		this.highlighted = highlighted;
		this.nodeMap = nodeMap;
	}

	@Override
	protected CommitItem createNode(GitObjectId id) {
		return GraphBuilder.getOrCreateNode(
				id, selected.contains(id), highlighted.contains(id), nodeMap);
	}
}
