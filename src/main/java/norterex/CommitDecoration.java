/*
 * Describes the decoration shown for one commit row: an optional branch name, description, tag and
 * commit id, non-null lists of labels and branch items, and whether the row can be selected.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface CommitDecoration extends Decoration
{
	@Nullable
	public abstract String getBranchName();

	@Nullable
	public abstract String getDescription();

	@NotNull
	public abstract List getLabels();

	// the branches and tags (BranchItem) pointing to the commit
	@NotNull
	public abstract List getBranchItems();

	public abstract boolean isSelectable();

	@Nullable
	public abstract BranchItem getTag();

	@Nullable
	public abstract GitObjectId getCommitId();
}
