/*
 * Detail row describing what the entry's ref tracks: local branches get their tracked-branch text
 * from appendTrackingInfo, remote branches get their full name, and other refs produce nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class TrackedBranchLine implements RowPart {
	private final BranchListEntry entry;

	TrackedBranchLine(@NotNull BranchListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void appendTo(@NotNull RichText richText) {
		HeadRef refEntry = entry.getRefEntry();
		BranchRef2 trackedBranch = entry.getTrackedBranch();
		BranchRef2 pushTarget = entry.getPushTarget();
		BranchRef2 branch = refEntry.getRef();

		if (branch.isLocalBranch()) {
			BranchRef2 branch2 = entry.getBranch();
			BranchListEntry.appendTrackingInfo(branch2, trackedBranch, pushTarget, richText);
		} else if (branch.isRemoteBranch(true)) {
			String fullName = branch.getFullName();
			// The label depends only on the tracked flag given at construction; no newline
			// precedes it here.
			String labelId = entry.isTracked()
					? "Tracked Branch"
					: "Remote Branch";
			TextLabels.appendLabel(labelId, richText);
			richText.append(fullName);
		}
	}
}
