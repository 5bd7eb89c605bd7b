/*
 * Opens the notification popup again when the status bar item is selected; with no items it shows
 * nothing.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PopupSelectionListener extends SelectionAdapter {

	final NotificationPopup popup;

	PopupSelectionListener(NotificationPopup popup) {
		this.popup = popup;
	}

	public void widgetSelected(SelectionEvent e) {
		popup.showPopup();
	}
}
