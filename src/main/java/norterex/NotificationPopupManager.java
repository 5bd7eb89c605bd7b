/*
 * Wires the notification popup together: one PopupModel is built from the filter settings and
 * shared by every popup and panel this manager creates.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NotificationPopupManager {

	final PopupModel model;
	private final NotificationFilterSource settings;
    private final NotificationList callback;

    public NotificationPopupManager(@NotNull NotificationFilterSource settings,
                                    @NotNull NotificationList callback) {
        this.settings = settings;
        this.callback = callback;

		model = new PopupModel(this.settings);
	}

	public void show(@NotNull DialogFactory dialogFactory) {
		NotificationPopup popup = new NotificationPopup(model,
				dialogFactory, settings, NotificationImages.getImages());
		// Each call builds another popup, and so adds another status bar item and another listener
		// to the list.
		callback.addListener(popup);
	}

	// the panel the notifications show in, created inside a Composite
	public ControlFactory getPanel() {
		return createControlFactory();
	}

	public ControlFactory createControlFactory() {
		return new PopupControlFactory(this);
	}
}
