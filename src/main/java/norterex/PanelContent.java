package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// What a PanelControl shows once it was activated the first time.
public interface PanelContent {
    @NotNull
    Control getControl();
}
