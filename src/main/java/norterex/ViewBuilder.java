/*
 * Creates a DialogFactory on the given parent, builds it with create, hands it to the notification
 * popup manager to show, and returns its control. create runs before show and before getControl.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ViewBuilder {
  public Control build(
      NotificationPopupManager manager,
      Composite parent)
  {
    DialogFactory factory = new DialogFactory(parent);
    factory.create();
    manager.show(factory);
    return factory.getControl();
  }
}
