/*
 * Reads the entry's tracking values one getter at a time and hands them to appendTrackingState,
 * which writes nothing when neither a tracked branch nor an upstream exists.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class TrackingStateLine implements RowPart {
	private final BranchListEntry entry;

	TrackingStateLine(@NotNull BranchListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void appendTo(@NotNull RichText richText) {
		BranchRef2 trackedBranch = entry.getTrackedBranch();
		BranchRef2 upstream = entry.getUpstream();
		Integer aheadCount = entry.getAheadCount();
		Integer behindCount = entry.getBehindCount();
		SvnInfo svnInfo = entry.getSvnInfo();

		BranchListEntry.appendTrackingState(trackedBranch, upstream, aheadCount, behindCount, svnInfo, richText);
	}
}
