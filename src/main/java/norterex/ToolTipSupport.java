package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Shows over the links of a view (e.g. commit ids and URLs in the graph) a cursor of its own while the mouse hovers them.
public class ToolTipSupport {
    // a hover showing the system cursor cursorId (SWT.CURSOR_*) once the mouse stayed delay ms on a link
    @NotNull
    public HoverState createHover(int cursorId, int delay) {
        return new HoverState(cursorId, delay);
    }

    // control gets back its own cursor when the mouse leaves it
    public static void setup(int cursorId, @NotNull Control control) {
        control.addListener(SWT.MouseExit, event -> {
            if (control.getCursor() == control.getDisplay().getSystemCursor(cursorId)) {
                control.setCursor(null);
            }
        });
    }
}
