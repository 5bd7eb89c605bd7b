/*
 * Strategy that MergeActionHandler consults to gate and run its action; the target branch may be
 * null wherever it appears.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectionPolicy {
	boolean isActive();

	boolean matches(@NotNull BranchId branch, @Nullable BranchId target);

	boolean acceptsTarget(@NotNull RepoRoot root, @NotNull BranchId branch, @Nullable BranchId target);

	void collect(@NotNull List items, @NotNull MenuSink menu, @NotNull ActionLookup actions);

	@Nullable
	List findCandidates(@NotNull CommitItem item);
}
