/*
 * Resets the selected submodule entries after the user confirms. It applies only when the
 * selection has paths and every selected change is a submodule. After one confirmation, it queues
 * a separate SubmoduleResetOperation for each selected change on the owner's runner, each under an
 * operation named after the title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Resets the selected submodules to the commit their parent repository records (SubmoduleResetOperation, which asks
// again when a submodule's HEAD would become unreachable).
public final class ResetSubmoduleAction extends GitSelectionAction {
    private static final String TITLE = "Reset Submodule";
    private final ActionHost host;
    private final CloneCallbacks callbacks;

    public ResetSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context,
                                @NotNull FileTreeModel treeModel) {
        super(files, host);
        this.host = host;
        // One set of view callbacks is built here and shared by every reset operation this action
        // starts.
        callbacks = new ViewCloneCallbacks(context);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        // allMatch is true on an empty change list, so the non-empty path check is what rules out
        // an empty selection.
        return !getSelectedPaths().isEmpty() && getSelectedChanges().stream().allMatch(change -> ((FileEntry) change).getKind() == NodeKind.SUBMODULE);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm(TITLE, "Reset the selected submodules to the commits recorded in the repository? Their local commits are left behind.")) {
            return;
        }
        // Each change gets its own runner task, so each submodule's reset runs and fails on its
        // own.
        for (Object change : getModel().getFileSelection().getChanges()) {
            SubmoduleResetOperation reset = new SubmoduleResetOperation(((FileEntry) change).getNodeRef(), callbacks, host, getWindow());
            owner.getRunner().run((progress, token) -> {
                try {
                    return reset.run(progress, token);
                } catch (ApiException3 e) {
                    // A failure becomes a UI-thread task that reports the error to the window it
                    // is given, so the runner gets a result either way.
                    return window -> ErrorReporter2.report(e, false, window);
                }
            }, new Operation(TITLE));
        }
    }
}
