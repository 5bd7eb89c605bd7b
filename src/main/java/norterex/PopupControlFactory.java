/*
 * Creates the panel control from the manager's shared PopupModel and moves it to the top of the
 * drawing order among its siblings, as SWT does for moveAbove(null).
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class PopupControlFactory implements ControlFactory<Composite, Control> {

	final NotificationPopupManager manager;

	PopupControlFactory(NotificationPopupManager manager) {
		this.manager = manager;
	}

	@NotNull
	@Override
	public Control createControl(Composite parent) {
		Control control = manager.model.createControl(parent);
		control.moveAbove(null);
		return control;
	}
}
