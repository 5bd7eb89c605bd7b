/*
 * Marks the review state as initialized while the task executes, then returns a UI step that
 * confirms it and points to pushing the database to a remote.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Sets up a new, empty review database in the repository and tells the user.
final class InitializeDatabaseTask extends RepoTask {
    private final ReviewState reviewState;
    private final OperationService context;

    InitializeDatabaseTask(@NotNull ConnectionSettings settings, @NotNull ReviewState reviewState, @NotNull OperationService context) {
        super(settings);
        this.reviewState = reviewState;
        this.context = context;
    }

    @Override
    protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener,
                              @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        // The flag is set here, before the message step is returned, so it stays set whether or
        // not that step ever runs.
        reviewState.setInitialized(true);
        // The step receives a window but shows its message in the service's UI context instead.
        return window -> Dialogs.showAsyncMessage("Initialize Review Database", "The review database has been initialized.",
                "Push it to a remote with Configure Review Database, Initialize a Remote.", false, context.getUiContext());
    }
}
