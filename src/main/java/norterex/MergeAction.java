/*
 * A BranchMergeAction whose only own code is this constructor with its fixed label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Merges a branch into the current branch.
public final class MergeAction extends BranchMergeAction {

    public MergeAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull LogChooserContext logChooser,
                       @NotNull FilesViewContext context, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        // Only the selection, the host and the label "Merge" reach the superclass.
        super(files, host, "Merge");
    }
}
