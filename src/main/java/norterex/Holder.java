package norterex;

import org.jetbrains.annotations.Nullable;

// Holds the name of the tab that is currently shown in a window's tab area; the tabs set it when they are selected.
// It is the window's focus manager: the focused view is the one of the shown tab.
public class Holder extends FocusManager implements ViewContainer {
    @Override
    @Nullable
    public String getValue() {
        return getFocusedName();
    }

    @Override
    public void setValue(@Nullable String value) {
        setFocusedName(value);
    }
}
