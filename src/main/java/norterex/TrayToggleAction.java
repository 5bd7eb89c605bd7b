/*
 * Handles the inherited onTimeout hook by flipping the tray controller's shared window-visibility
 * flag, then having the controller refresh its windows.
 */
package norterex;

import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Widget;

class TrayToggleAction extends UiTimer {
    final TrayItem trayItem;

    final TrayController tray;

    TrayToggleAction(TrayController tray, int style, boolean enabled, Widget widget, TrayItem trayItem) {
        super(style, enabled, widget);
        this.tray = tray;
        this.trayItem = trayItem;
    }

    @Override
    protected void onTimeout() {
        // Once the tray item is disposed, a timeout does nothing and leaves visibility as it was.
        if (!this.trayItem.isDisposed()) {
            tray.windowsVisible = !tray.windowsVisible;
            tray.updateWindows();
        }
    }
}
