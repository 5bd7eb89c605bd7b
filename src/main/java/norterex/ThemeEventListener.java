/*
 * Routes display events to the manager: each Skin event styles its widget with the current theme,
 * and disposal of the display drops the theme so its cached colors get disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class ThemeEventListener implements Listener {

  final ThemeManager manager;

  ThemeEventListener(final ThemeManager manager) {
    this.manager = manager;
  }

  @Override
  public void handleEvent(final Event event) {
    if (event.type == SWT.Skin) {
      if (manager.theme != null) {
        manager.theme.applyTheme(event.widget);
      }
    } else if (event.type == SWT.Dispose) {
      manager.setTheme(null);
    }
  }
}
