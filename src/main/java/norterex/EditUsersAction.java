/*
 * Checks each line the users dialog returns and, only if every line passes UserManager.isValid,
 * submits a repository task that writes the whole list to the review store. The first invalid line
 * shows an error dialog naming it and ends the action, so nothing is written.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Saves the users entered in the dialog to the review database, unless a line is no valid user.
final class EditUsersAction extends BackgroundAction {
    private final ReviewDatabaseConfigurator configurator;
    private final EditUsersDialog dialog;
    private final TaskRegistry registry;
    private final RepoHandle repo;

    EditUsersAction(@NotNull ReviewDatabaseConfigurator configurator, @NotNull EditUsersDialog dialog, @NotNull TaskRegistry registry, @NotNull RepoHandle repo) {
        this.configurator = configurator;
        this.dialog = dialog;
        this.registry = registry;
        this.repo = repo;
    }

    @Override
    protected void perform() {
        List<String> users = dialog.getUsers();
        for (String user : users) {
            // One bad line aborts the whole save, so a partly valid list is never stored.
            if (!UserManager.isValid(user)) {
                Dialogs.showError("Edit Users", "'" + user + "' is no valid user.", "Enter one user a line as: alias = Name", true, configurator.context.getUiContext());
                return;
            }
        }
        registry.submit(new RepoTask(repo.getEntry()) {
            @Override
            protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle handle, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                                      @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                // Runs as the submitted task, writing the list read from the dialog through the
                // handle the task is given, and returns no EdtTask.
                new ReviewStore(handle).setUsers(users);
                return null;
            }
        }, new Operation("Edit Users"));
    }
}
