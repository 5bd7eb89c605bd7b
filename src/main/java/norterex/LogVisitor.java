/*
 * Hooks used while loading the Log. accept decides for a root selection and snapshot, onChange
 * receives graph updates, and two lookups resolve refs and commits. DEFAULT supplies a standard
 * implementation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LogVisitor
{
  LogVisitor DEFAULT = new DefaultLogVisitor();

  boolean accept(
    @NotNull RootSelection rootSelection,
    @NotNull LoadTarget refSnapshot,
    @NotNull ClientSession session, boolean isfiltered
  ) throws ApiException3;

  void onChange(@NotNull RootSelection rootSelection, @NotNull CommitGraph graph);

  @Nullable
  RefKey findRef(@NotNull BranchRef ref);

  @Nullable
  RefCategory2 findCommit(@NotNull RefGroupKey commitId);

}
