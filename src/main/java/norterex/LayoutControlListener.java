package norterex;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Forwards a watched control's move and resize events to ViewLayoutManager.scheduleLayout. That
 * call either runs a pending layout or marks one as pending.
 */
class LayoutControlListener implements ControlListener {
  final ViewLayoutManager manager;

  LayoutControlListener(ViewLayoutManager manager) {
    this.manager = manager;
  }

  @Override
  public void controlMoved(ControlEvent e) {
    manager.scheduleLayout();
  }

  @Override
  public void controlResized(ControlEvent e) {
    manager.scheduleLayout();
  }
}
