/*
 * Paint listener that draws a one-pixel line in the system shadow colour across the full width,
 * one row above the composite's bottom row.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SeparatorListener implements Listener {
    final Composite composite;
    final MessagePanel panel;

    SeparatorListener(MessagePanel panel, Composite control) {
        super();
        this.panel = panel;
        composite = control;
    }

    @Override
    public void handleEvent(Event event) {
        Point size = composite.getSize();
        event.gc.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // For a 40-pixel-tall panel, the line fills row 38 and leaves row 39 untouched.
        event.gc.fillRectangle(0, size.y - 2, size.x, 1);
    }
}
