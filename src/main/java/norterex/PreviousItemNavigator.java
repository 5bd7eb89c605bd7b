package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PreviousItemNavigator extends AbstractItemNavigator {
  public PreviousItemNavigator(AbstractSelectionModel selectionModel) {
    super(selectionModel);
  }

  // Jumps to the first item when the selected one lies after it.
  @Nullable
  @Override
  protected ChangeItem findTargetItem(List items, ChangeItem selectedItem) {
    int selectedIndex = items.indexOf(selectedItem);
    return selectedIndex > 0 ? (ChangeItem)items.get(0) : null;
  }
}
