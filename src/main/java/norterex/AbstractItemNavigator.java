package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Navigation from the selected item to the one findTargetItem picks among the model's items; enabled when there is one.
public abstract class AbstractItemNavigator extends AbstractNavigation {
    protected AbstractItemNavigator(@NotNull AbstractSelectionModel selectionModel) {
        super(selectionModel);
        selectionModel.addListener(editor -> updateState());
        initialize();
    }

    // the item to go to from the selected one; null if none
    @Nullable
    protected abstract ChangeItem findTargetItem(List items, ChangeItem selectedItem);

    @Override
    protected boolean hasPrevious(@NotNull ChangeItem currentItem) {
        return findTargetItem(getModel().getItems(), currentItem) != null;
    }

    @Override
    protected void navigateBack(@NotNull ChangeItem currentItem) {
        getModel().selectItem(findTargetItem(getModel().getItems(), currentItem));
    }
}
