/*
 * Detail row labelling the entry's ref as a local branch; for any other ref kind nothing is
 * written, not even a newline.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RefEntryLine implements RowPart {
	private final BranchListEntry entry;

	RefEntryLine(@NotNull BranchListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void appendTo(@NotNull RichText richText) {
		HeadRef refEntry = this.entry.getRefEntry();
		BranchListEntry.appendLocalBranch(refEntry.getRef(), richText);
	}
}
