/*
 * Takes four notification images from row 0 of an image grid: column 0 is empty, 1 is info, 2 is
 * warning and 3 is error.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class NotificationIcons {
	private final Image emptyImage;
	private final Image errorImage;
	private final Image warningImage;
	private final Image infoImage;

	public NotificationIcons(@NotNull ImageGrid notificationIcons) {
		Image empty = notificationIcons.getImage(0, 0);
		// Outside macOS the empty image goes through the resolver's image transformer; on macOS
		// the grid's image is used as it is.
		this.emptyImage = OsUtil.isMacOs() ? empty : Resolver
                .getImageTransformer().transform(empty);
		this.infoImage = notificationIcons.getImage(0, 1);
		this.warningImage = notificationIcons.getImage(0, 2);
		this.errorImage = notificationIcons.getImage(0, 3);
	}

	public Image getEmptyImage() {
		return emptyImage;
	}

	public Image getErrorImage() {
		return errorImage;
	}

	public Image getWarningImage() {
		return warningImage;
	}

	public Image getInfoImage() {
		return infoImage;
	}
}
