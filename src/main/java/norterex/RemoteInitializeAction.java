/*
 * When performed, takes the dialog's selection as a BranchConfig and, if one is chosen, submits a
 * RepoTask to the registry under the configurator's initialize title. That task calls pushTo on a
 * ReviewStore over the repository handle, with the context's fetch mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Pushes the review database to the remote picked in the dialog and exchanges the review data with it from then on.
final class RemoteInitializeAction extends BackgroundAction {
    private final ReviewDatabaseConfigurator configurator;
    private final TaskRegistry registry;
    private final ConnectionSettings settings;
    private final ChooserDialog dialog;

    RemoteInitializeAction(@NotNull ReviewDatabaseConfigurator configurator, @NotNull TaskRegistry registry, @NotNull ConnectionSettings settings,
                           @NotNull ChooserDialog dialog) {
        this.configurator = configurator;
        this.registry = registry;
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    protected void perform() {
        // The dialog must hold BranchConfig items. A null selection means nothing was chosen, so
        // nothing is submitted.
        BranchConfig remote = (BranchConfig) dialog.getSelected();
        if (remote == null) {
            return;
        }
        registry.submit(new RepoTask(settings) {
            @Override
            protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                                      @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                new ReviewStore(repo).pushTo(remote, context.getFetchMode());
                // A null result means no follow-up EdtTask.
                return null;
            }
        }, configurator.getInitializeTitle());
    }
}
