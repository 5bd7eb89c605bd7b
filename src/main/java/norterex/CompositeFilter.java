/*
 * Decides whether a change passes a filter built from three sets; the change is given by its index
 * status, worktree status and submodule state. Each set is tested against one part of the change.
 * matchAll chooses between requiring all three tests to hold and accepting any one of them.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class CompositeFilter implements Filter {
  /**
   * Arguments are enabled=false and matchAll=true, so DEFAULT is disabled and, with its empty
   * sets, matches nothing.
   */
  public static final CompositeFilter DEFAULT = new CompositeFilter(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), false, true);
  private final Set includedKeys;
  private final Set includedTypes;
  private final Set includedStatuses;
  private final boolean matchAll;
  private final boolean enabled;

  public CompositeFilter(@Nullable Set includedKeys, @Nullable Set includedTypes, @Nullable Set includedStatuses, boolean enabled, boolean matchAll) {
    this.enabled = enabled;
    this.includedKeys = includedKeys != null ? includedKeys : Collections.emptySet();
    this.includedTypes = includedTypes != null ? includedTypes : Collections.emptySet();
    this.includedStatuses = includedStatuses != null ? includedStatuses : Collections.emptySet();
    this.matchAll = matchAll;
  }

  @Override
  public boolean matches(@Nullable IndexStatus indexStatus, @Nullable WorktreeStatus worktreeStatus, @Nullable SubmoduleState submoduleState) {
    // True if the index state or its kind is included, or if the kind derived from the worktree
    // state is included; a null status skips its part.
    boolean keyMatches = indexStatus != null && (this.includedKeys.contains(indexStatus.getState()) || this.includedKeys.contains(indexStatus.getState().getKind())) || worktreeStatus != null && this.includedKeys.contains(ChangeKind.ofWorktree(worktreeStatus.getState()));
    boolean typeMatches = worktreeStatus != null && this.includedTypes.contains(worktreeStatus.getState());
    boolean statusMatches = submoduleState != null && this.includedStatuses.contains(submoduleState);
    // With matchAll, a null argument or any empty set makes the result false, because that test
    // cannot hold.
    return this.matchAll ? keyMatches && typeMatches && statusMatches : keyMatches || typeMatches || statusMatches;
  }

  @Override
  public boolean isEnabled() {
    return this.enabled;
  }
}
