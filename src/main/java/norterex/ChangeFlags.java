package norterex;

final class ChangeFlags {
	public final boolean isAdded;
	public final boolean isChanged;
	public final boolean isConflicted;

	ChangeFlags(ChangeInfo change) {
		super();

		isAdded = TreeState.isUnversioned(change.getTreeState())
				|| TreeState.ADDED == change.getTreeState()
				|| IndexState.ADDED == change.getIndexState();

		ChangeKind kind = change.getKind();
		isChanged = kind == ChangeKind.ADDED
				|| kind == ChangeKind.REMOVED
				|| kind == ChangeKind.CONFLICTED
				|| kind == ChangeKind.MODIFIED;
		isConflicted = kind == ChangeKind.CONFLICTED;
		if (!isChanged)
			Assertions.assertTrue(!isConflicted);
	}
}
