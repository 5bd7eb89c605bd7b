/*
 * Fills a branch menu in groups, flushing after each: commit menu entries first, then, when a
 * repository list is given, task factory actions for the single selected repository, then toolbar
 * entries. A NodeTask created once at construction then runs for that selection, and cancel
 * forwards to it.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TaskResultHandler extends TaskBase {
    private final NodeTask task;
    final ActionSource gitRunner;
    final MainMenus progress;
    final TaskFactory resultHandler;
    final RepositoryPanel owner;

    TaskResultHandler(RepositoryPanel owner, ActionSource actionSource, MainMenus menus, TaskFactory taskFactory) {
        this.owner = owner;
        this.gitRunner = actionSource;
        this.progress = menus;
        this.resultHandler = taskFactory;
        this.task = new NodeTask(this.owner.commitSelection, this.gitRunner, this.owner.viewContext, this.owner.appContext.getNodeDecorator(), null);
    }

    @Override
    public void handle(@Nullable List repos, @NotNull final MenuSink menu) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.progress.populateCommitMenu(menu);
            // With repos null the selection stays null, so neither the factory nor the task runs.
            // With repos given but no single selection, the first flush still runs.
            RepoModel selection = repos != null ? this.owner.commitSelection.getSingleSelection() : null;
            if (repos != null) {
                if (selection != null) {
                    this.resultHandler.apply(repos, menu, selection, this.owner.uiBindings.getLookup());
                }

                menu.flush();
            }

            this.progress.populateToolbar(menu);
            menu.flush();
            if (selection != null) {
                this.task.run(repos, selection, menu);
            }

        }
    }

    @Override
    public void cancel() {
        this.task.cancel();
    }
}
