/*
 * perform only submits a repository task to the registry, and that task then disposes the
 * repository's review store in the background.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Removes the review database (its configuration and local review data) from the repository once the user confirmed.
final class DisposeDatabaseAction extends BackgroundAction {
    private final TaskRegistry registry;
    private final ConnectionSettings settings;

    DisposeDatabaseAction(@NotNull ReviewDatabaseConfigurator configurator, @NotNull TaskRegistry registry, @NotNull ConnectionSettings settings) {
        this.registry = registry;
        this.settings = settings;
    }

    @Override
    protected void perform() {
        // The registry runs the task and the Operation labels it as Dispose Review Database.
        registry.submit(new RepoTask(settings) {
            @Override
            protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                                      @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                new ReviewStore(repo).dispose();
                return null;
            }
        }, new Operation("Dispose Review Database"));
    }
}
