package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class NextItemNavigator extends AbstractItemNavigator {
  public NextItemNavigator(AbstractSelectionModel selectionModel) {
    super(selectionModel);
  }

  // Jumps to the last item unless the selected one is already the last.
  @Nullable
  @Override
  protected ChangeItem findTargetItem(List items, ChangeItem selectedItem) {
    int selectedIndex = items.indexOf(selectedItem);
    return selectedIndex < items.size() - 1 ? (ChangeItem)items.get(items.size() - 1) : null;
  }
}
