/*
 * Hotfix variant of the fetching start-branch dialog operation, owned by a StartHotfixAction, that
 * starts the hotfix through git-flow operations.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

class StartHotfixTask extends FetchingStartBranchOperation {
    final StartHotfixAction owner;

    StartHotfixTask(StartHotfixAction owner, String src, Set name, ValueHolder taskQueue, String initialBranches, String dialogTitle, String dialogLabel, String description, String dialogHint, ThemeSource preferences, String branchListeners, boolean default_, Image useTrackedBranch, TaskRunner image, CertificateStore resources) {
        super(src, name, taskQueue, initialBranches, dialogTitle, dialogLabel, description, dialogHint, preferences, branchListeners, default_, useTrackedBranch, image, resources);
        this.owner = owner;
    }

    @Override
    protected void performOperation(@NotNull GitFlowRepository certificateStore, @NotNull ToolListenerArg image, @NotNull FetchMode resources) throws ApiException3 {
        // Passes the entered name and fetch choice held by the base operation, with a new progress
        // tracker bound to this dialog's shell and context on each run.
        certificateStore.getOperations().startHotfix(this.branchName, this.fetchSelected, new TaskProgressTracker(this.getDialogShell(), this.getDialogContext()), image, resources);
    }
}
