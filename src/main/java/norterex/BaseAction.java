package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of the actions of the repositories view that work on its selection: enabled while the selection has something
// to work on (hasSelection, hasAnyNode) and run on it (applyToSelection).
public class BaseAction extends MenuBuilder {
    @Nullable
    protected final RepositorySelection selection;

    public BaseAction() {
        this(null);
    }

    public BaseAction(@Nullable RepositorySelection selection) {
        this.selection = selection;
    }

    // computes whether the action is enabled for the selection; subclasses call it at the end of their constructor
    protected void initialize() {
        setEnabled(selection != null && hasSelection(selection) && hasAnyNode(selection));
    }

    // whether something the action works on is selected; subclasses narrow it
    protected boolean hasSelection(@NotNull ActionContext context) {
        return true;
    }

    // whether the selection has a node (file or directory) the action works on; subclasses narrow it
    protected boolean hasAnyNode(@NotNull Object context) {
        return true;
    }

    @Override
    protected void performAction() {
        if (selection != null) {
            applyToSelection(selection);
        } else {
            execute();
        }
    }

    // runs the action on the selection; execute() unless overridden
    protected void applyToSelection(@NotNull Object context) {
        execute();
    }
}
