/*
 * Detail row that renders a branch entry's upstream as its push target through the shared
 * BranchListEntry formatter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class PushTargetLine implements RowPart {
	private final BranchListEntry entry;

	PushTargetLine(@NotNull BranchListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void appendTo(@NotNull RichText richText) {
		BranchRef2 upstream = entry.getUpstream();
		// Until setTrackingCounts supplies an upstream, this row stays empty.
		if (upstream == null) {
			return;
		}

		BranchRef2 branch = entry.getBranch();
		BranchRef2 trackedBranch = entry.getTrackedBranch();
		BranchListEntry.appendPushTarget(branch, trackedBranch, upstream, richText);
	}
}
