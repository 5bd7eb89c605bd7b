/*
 * Detail row naming the SVN repository of a branch entry; it stays empty when the entry has no SVN
 * info or that info has no repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SvnRepositoryLine implements RowPart {
	private final BranchListEntry entry;

	SvnRepositoryLine(@NotNull BranchListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void appendTo(@NotNull RichText richText) {
		SvnInfo svnInfo = entry.getSvnInfo();
		if (svnInfo == null) {
			return;
		}

		SvnRepository repository = svnInfo.getRepository();
		if (repository != null) {
			TextLabels.appendLabel("SVN Repository", richText);
			richText.append(repository.toString());
		}
	}
}
