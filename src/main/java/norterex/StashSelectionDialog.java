/*
 * Stash dialog for a fixed, non-empty set of selected changes. Its message field gets a
 * StashSelectionProvider, so the editor can draw on that same set.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The stash dialog
 */
final class StashSelectionDialog extends StashBaseDialog {

    final Set selection;

    public StashSelectionDialog(Set selection, @NotNull final TaskRunner tasks, @NotNull final ActionContext owner) {
        super("Stash Selection", tasks, owner);
        // An empty selection fails this assertion at construction.
        Assertions.check(selection.size() > 0);
        this.selection = selection;
    }

    @Override
    @NotNull
    protected MessageField createMessageArea(Composite content) {
        MessageField messageField = super.createMessageArea(content);
        // Passing true asks the provider for paths only.
        new StashSelectionProvider(this, true).install(messageField.getEditor());
        return messageField;
    }
}
