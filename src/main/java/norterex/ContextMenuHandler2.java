package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// A popup menu provider that also prepares the menu once, when it is created.
public interface ContextMenuHandler2 extends PopupMenuProvider {
    void prepare(@NotNull Menu menu);
}
