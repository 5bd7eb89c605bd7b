package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fills the popup menu of a view with the actions for its selection; disposed with the view.
public abstract class PopupMenuBase {
    // selection: the selected items, null when the menu is opened on no item
    public abstract void populateMenu(@Nullable List selection, @NotNull MenuSink menu);

    // gives back what the menu holds (listeners, helpers)
    public void dispose() {
    }
}
