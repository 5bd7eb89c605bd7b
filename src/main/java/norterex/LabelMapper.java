package norterex;

import org.jetbrains.annotations.Nullable;

// Maps an action to the label of its menu item.
public interface LabelMapper {
    @Nullable
    String get(ActionKey action);
}
