/*
 * Hook a BranchListEntry calls last, to add its own detail rows and extend the rendered label.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BranchExtension {
	public abstract void addDetails(@NotNull List rowPartList, @NotNull RowCollector rowCollector);

	public abstract void appendTo(@NotNull RichText richText);
}
