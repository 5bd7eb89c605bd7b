/*
 * Fills a menu sink from an action source for one repository model, and only while that model is
 * still the single selection of the commit selection model. The volatile flag is the only state
 * shared between run and cancel, so cancel may be called from another thread. Because run clears
 * the flag on entry, a cancel issued before run starts has no effect.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adds the actions of the action source for the selected repository node to a context menu;
// cancel() makes a running fill stop before the next entry.
public final class NodeTask {
    @NotNull
    private final CommitSelectionModel selectionModel;
    @NotNull
    private final ActionSource source;
    @Nullable
    private final Runnable onFinished;
    private volatile boolean cancelled;

    public NodeTask(@NotNull CommitSelectionModel selectionModel, @NotNull ActionSource source, @NotNull ChangesViewAccess context,
                    @Nullable ActionDecorator decorator, @Nullable Runnable onFinished) {
        this.selectionModel = selectionModel;
        this.source = source;
        this.onFinished = onFinished;
    }

    public void run(@Nullable List repos, @NotNull RepoModel selection, @NotNull MenuSink menu) {
        cancelled = false;
        // The != check is by identity, so the fill goes ahead only if this same RepoModel object
        // is still the single selection; this return and the null or empty repos return both skip
        // onFinished.
        if (repos == null || repos.isEmpty() || selectionModel.getSingleSelection() != selection) {
            return;
        }
        List<ActionKey> actions = source.getActions(selection);
        // The separator is added only when at least one action follows, so an empty source leaves
        // the menu unchanged.
        if (!actions.isEmpty()) {
            menu.addSeparator();
        }
        for (ActionKey action : actions) {
            if (cancelled) {
                return;
            }
            menu.addAction(action);
        }
        // Reached only when every action was added; a cancelled fill returns inside the loop and
        // never runs the callback.
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
