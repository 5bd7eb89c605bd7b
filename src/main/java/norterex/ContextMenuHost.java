package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A view control that shows a context menu (e.g. the Files table).
public interface ContextMenuHost {
    @NotNull
    Control getMenuControl();
}
