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

	public abstract boolean isSelectable();

	@Nullable
	public abstract BranchItem getTag();

	@Nullable
	public abstract ObjectId2 getCommitId();
}
