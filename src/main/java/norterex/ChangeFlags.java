/*
 * Derives three booleans from one ChangeEntry: whether it is new in the tree or the index, whether
 * its kind counts as a change, and whether it is conflicted.
 */
package norterex;

final class ChangeFlags {
	public final boolean isAdded;
	public final boolean isChanged;
	public final boolean isConflicted;

	ChangeFlags(ChangeEntry change) {
		super();

		isAdded = WorktreeState.isUnversioned(change.getTreeState())
				|| WorktreeState.ADDED == change.getTreeState()
				|| IndexState.ADDED == change.getIndexState();

		ChangeKind kind = change.getKind();
		isChanged = kind == ChangeKind.ADDED
				|| kind == ChangeKind.REMOVED
				|| kind == ChangeKind.CONFLICTED
				|| kind == ChangeKind.MODIFIED;
		isConflicted = kind == ChangeKind.CONFLICTED;
		// This always holds, because CONFLICTED is one of the kinds that set isChanged.
		if (!isChanged)
			Assertions.assertTrue(!isConflicted);
	}
}
