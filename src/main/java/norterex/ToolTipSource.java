package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

// Shows the tool tip for what lies at a point of a view.
public interface ToolTipSource {
    void showToolTip(@NotNull Point displayPos);
}
