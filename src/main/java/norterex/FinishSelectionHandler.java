/*
 * Handles a repository selection made without the branch list by opening the finish dialog for
 * that repository's current branch.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FinishSelectionHandler extends SelectionDialogHandler {
    final FinishHotfixAction owner;

    FinishSelectionHandler(FinishHotfixAction owner, Set sources, CommitSelectionModel view, ToolContext tool, FlowOptionsProvider dialogFactory, MenuBuilder menuBuilder) {
        super(sources, view, tool, dialogFactory, menuBuilder);
        this.owner = owner;
    }

    @Override
    protected boolean handleSelection(@NotNull Set selectedSources) {
        // Only the first selected source is used, and it is cast to ConnectionSettings.
        ConnectionSettings source = (ConnectionSettings) selectedSources.iterator().next();
        Branch branch = source.getCurrentBranch();
        // Returning false means no dialog was opened because the repository has no current branch.
        if (branch == null) {
            return false;
        } else {
            this.owner.openFinishDialog(source, branch, null);
            return true;
        }
    }
}
