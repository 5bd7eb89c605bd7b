/*
 * Keeps a status bar item in step with a notification list and reopens the popup when the item is
 * clicked. Each change runs on the UI thread through Resolver.asyncExec with the status control:
 * the item lists are rebuilt, the icon follows the most severe item (error, then warning, then
 * info, or the empty image when there are no items), the text counts new or all items, and the
 * popup model is shown the full list. PopupSelectionListener calls showPopup on selection.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class NotificationPopup implements PopupListener {

	private final PopupModel model;
	private final NotificationIcons images;
	private final StatusBarItem statusItem;
	private final List popupItems = new ArrayList();
	private final List unreadItems = new ArrayList();
	private static final NamedLogger log = LoggerFactory
			.getLogger("sc.notification.statusbar");
	private final NotificationFilterSource filter;

	public NotificationPopup(@NotNull PopupModel model, @NotNull DialogFactory dialogFactory,
                             @NotNull NotificationFilterSource filter, @NotNull NotificationIcons images) {
		this.model = model;
		this.filter = filter;
		this.images = images;
		// The item is added with the info image and switched to the empty image at once, matching
		// the 'No notifications' text before any change arrives.
		statusItem = dialogFactory.addItem(this.images.getInfoImage(), new PopupSelectionListener(this));
		statusItem.setImage(this.images.getEmptyImage());
		statusItem.setText("No notifications");
	}

	@Override
	public void notificationsChanged(@NotNull NotificationList notifications) {
		Resolver.asyncExec(() -> {
            // Both lists are cleared first, so the contains check below only guards against an
            // item repeated within the same list.
            popupItems.clear();
            unreadItems.clear();
            List list = notifications.getItems();
            NotificationFilter notificationFilter = NotificationPopup.this.filter.getFilter();
            List newItems = new ArrayList();
            boolean hasWarnings = false;
            boolean hasErrors = false;

            for (Object item1 : list) {
                NotificationItem item = (NotificationItem) item1;
                NotificationPopup.this.popupItems.add(item);
                hasWarnings |= item.getSeverity() == NotificationSeverity.WARNING;
                hasErrors |= item.getSeverity() == NotificationSeverity.ERROR;
                // An item counts as new when the filter reports it not shown; such items are
                // marked with * in the log line.
                boolean showed = !notificationFilter.isShown(item);
                if (showed) {
                    newItems.add(item);
                }

                // Here read is true for an item the filter reports as not read; such items go to
                // unreadItems and show as u in the log line.
                boolean read = !notificationFilter.isRead(item);
                if (read && !NotificationPopup.this.unreadItems.contains(item)) {
                    NotificationPopup.this.unreadItems.add(item);
                }

                NotificationPopup.log.debug((showed ? "*" : " ") + (read ? "u" : " ") + DebugFlags.identityString(item) + " " + item.getText());
            }

            Image image;
            if (list.isEmpty()) {
                NotificationPopup.this.statusItem.setImage(NotificationPopup.this.images.getEmptyImage());
                // A null image marks the empty case, so the status text below says there are no
                // notifications.
                image = null;
            } else if (hasErrors) {
                image = NotificationPopup.this.images.getErrorImage();
                NotificationPopup.this.statusItem.setImage(image);
            } else if (hasWarnings) {
                image = NotificationPopup.this.images.getWarningImage();
                NotificationPopup.this.statusItem.setImage(image);
            } else {
                image = NotificationPopup.this.images.getInfoImage();
                NotificationPopup.this.statusItem.setImage(image);
            }

            int newCount = newItems.size();
            String statusText;
            if (image == null) {
                statusText = "No notifications";
            } else if (newCount > 0) {
                // For example two new items out of five give '2 new notifications'; with no new
                // items, five give '5 notifications' and one gives '1 notification'.
                statusText = newCount + " new notification" + (newCount > 1 ? "s" : "");
            } else {
                int allCount = list.size();
                statusText = allCount + " notification" + (allCount > 1 ? "s" : "");
            }

            NotificationPopup.this.statusItem.setText(statusText);
            NotificationPopup.this.model.showItems(NotificationPopup.this.popupItems);
        }, this.statusItem.getControl());
	}

	final void showPopup() {
		// Does nothing until a change with at least one item has arrived, since only
		// notificationsChanged fills the list.
		if (popupItems.isEmpty()) {
			return;
		}
		log.info("manually showing notification popup with "
				+ popupItems.size() + " notifications");
		model.showItems(popupItems);
	}
}
