/*
 * Groups rows of a rebase in progress under one synthetic row placed at the top of the list. It
 * needs both the current-branch row and the onto row; the orig row is added only when present.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class RebaseGrouper implements ItemGrouper {
	
	private final RebaseState refs;
	private final GitObjectId currentBranch;
	
	public RebaseGrouper(@NotNull RebaseState refSet, @NotNull GitObjectId branch) {
		if (refSet == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else {
			refs = refSet;
			currentBranch = branch;
		}
	}
	
	@Override
	public void group(Map keys, List rows) {
		GitObjectId ontoRef = refs.getOnto();
		GitObjectId origRef = refs.getOrig();
		CommitItem ontoItem = null;
		CommitItem origItem = null;
		CommitItem selectedItem = null;
		
		// A row whose id matches the current branch is taken as the selected row even if it also
		// matches onto or orig; if several rows share an id, the last one wins.
		for (CommitItem item : (List<CommitItem>) rows) {
			GitObjectId id = item.getId();
			if (Objects.equals(id, currentBranch)) {
				selectedItem = item;
				continue;
			}
			if (Objects.equals(id, ontoRef)) {
				ontoItem = item;
				continue;
			}
			if (Objects.equals(id, origRef)) {
				origItem = item;
			}
		}
		
		// For example, rows holding the current branch and onto but no orig give a group with two
		// children, selected then onto, inserted at index 0. If either required row is missing,
		// the list is left unchanged.
		if (selectedItem != null && ontoItem != null) {
			CommitItem row = CommitItem.create("Rebasing (in progress)", true);
			row.addItem(selectedItem);
			if (origItem != null) {
				row.addItem(origItem);
				// The orig and onto rows are attached to the group, while the selected row is only
				// added.
				row.attach(origItem);
			}
			
			row.addItem(ontoItem);
			row.attach(ontoItem);
			row.finish();
			rows.add(0, row);
		}
	}
}
