package norterex;

import org.jetbrains.annotations.NotNull;

// When the selection of a table editor may be edited: one element is selected and the subclass accepts it.
public abstract class EditCondition {
    private final SelectionModel model;

    protected EditCondition(@NotNull SelectionModel model, @NotNull TableEditor table) {
        this.model = model;
    }

    public boolean isMet() {
        return isSelectable(model);
    }

    protected boolean isSelectable(@NotNull SelectionModel node) {
        return node.getFirstElement() != null;
    }

    protected abstract boolean isSelectable(@NotNull Object element);
}
