package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the commit filter and skips changes which are modified both in the index and in the working tree.
 */
final class TrackingFilter implements Filter {
	private final Filter delegate;
	/**
	 * true, as long as only skipped changes were passed to the filter.
	 */
	boolean unfiltered;
	/**
	 * true, if a change modified both in the index and in the working tree was seen
	 */
	boolean sawTargetPair;
	final CommitAction action;

	TrackingFilter(CommitAction action) {
		this.action = action;

		this.delegate = CommitAction.createFilterOptions();
		this.unfiltered = true;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean matches(@Nullable IndexStatus entry, @Nullable WorktreeStatus treeState, @Nullable SubmoduleState indexState) {
		if (entry != null && entry.getState() == IndexState.REMOVED
				&& treeState != null && treeState.getState() == WorktreeState.UNTRACKED) {
			sawTargetPair = true;
			return false;
		}

		unfiltered = false;
		return delegate.matches(entry, treeState, indexState);
	}
}
