/*
 * Carries a hotfix version name and a merge plan into a UI-thread callback. The callback queues a
 * flow task that starts the hotfix branch in the repository of the owning runnable's branch. The
 * plan's isBehind value is passed on to startHotfix, and the queued operation is labeled with the
 * version.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// After the background preparation: starts the hotfix branch named by the suggested version, fetching first when the base is behind.
class StartHotfixEdtTask implements EdtTask {
    final StartHotfixRunnable owner;
    final RefFilter flowConfig;
    final String versionName;
    final MergePlan plan;

    StartHotfixEdtTask(StartHotfixRunnable owner, RefFilter flowConfig, String versionName, MergePlan plan) {
        this.owner = owner;
        this.flowConfig = flowConfig;
        this.versionName = versionName;
        this.plan = plan;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore window) {
        ProjectEntry2 repository = owner.branch.getRepository();
        ToolContext toolContext = owner.owner.toolContext;
        toolContext.getTaskExecutor().runFlowTask(new FlowTask(repository, flowConfig) {
            @Override
            protected boolean execute(@NotNull GitFlowRepository repo, @NotNull FetchMode mode, @NotNull ToolListenerArg logger) throws ApiException3 {
                // The anonymous task captures the window passed to runInEdt and uses it, with its
                // shell, to build the progress tracker for startHotfix.
                repo.getOperations().startHotfix(versionName, plan.isBehind(), new TaskProgressTracker(window.getShell(), window), logger, mode);
                return true;
            }
        }, new Operation("Start Hotfix " + versionName));
    }
}
