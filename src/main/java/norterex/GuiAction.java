package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action that can be placed in menus and tool bars and run from there; one shown as a drop-down also
// tells the actions of its drop-down menu (saveState).
public interface GuiAction extends Runnable {

    // receives the entries of an action's drop-down menu
    interface SubMenu {
        void add(@NotNull GuiAction action);

        void addSeparator();
    }

    // fills the drop-down menu of an action
    interface SubActions {
        void fill(@NotNull SubMenu menu);
    }

    // the drop-down menu of the action; null when it has none
    @Nullable
    default SubActions saveState() {
        return null;
    }
}
