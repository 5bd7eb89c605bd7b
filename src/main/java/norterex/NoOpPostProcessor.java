/*
 * Grouper that leaves nodes unchanged; its single shared instance is used when no rebase or merge
 * is pending.
 */
package norterex;

import java.util.List;
import java.util.Map;

class NoOpPostProcessor implements ItemGrouper {
	public static final NoOpPostProcessor INSTANCE = new NoOpPostProcessor();

	private NoOpPostProcessor() {
	}

	@Override
	public void group(Map nodes, List commits) {
	}
}
