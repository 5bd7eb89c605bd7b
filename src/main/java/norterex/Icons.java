package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public final class Icons {
	private static Image splashImage;
	private static Image blameIcon;
	private static Image compareIcon;
	private static Image backIcon;
	private static Image forwardIcon;
	private static Image openIcon;
	private static Image fileIcon;
	private static Image successIcon;
	private static SpriteSheet fileTree;

	public static void init() {
		Rectangle screen1 = AppImages.getLargeIcon().getBounds();
		Rectangle screen2 = ToolbarImages.getIcon().getBounds();
		Assertions.assertEquals(screen1.width, screen2.height);
		Assertions.assertEquals(screen1.width, screen2.height);

		fileTree = new SpriteSheet(1, ModeId.getCounter(), loadIcon("files"));
		successIcon = loadIcon("output-success");
		backIcon = loadIcon("back");
		forwardIcon = loadIcon("forward");
		openIcon = loadIcon("open");
		fileIcon = loadIcon("file");
		blameIcon = loadIcon("perspective-blame-origin");
		compareIcon = loadIcon("perspective-compare");
	}

	public static Image getBackIcon() {
		return backIcon;
	}

	public static Image getForwardIcon() {
		return forwardIcon;
	}

	public static Image getBlameIcon() {
		return blameIcon;
	}

	public static Image getCompareIcon() {
		return compareIcon;
	}

	public static SpriteSheet getFileTree() {
		return fileTree;
	}

	public static Image getSplashImage() {
		if (splashImage == null) {
			splashImage = loadIcon("splash");
		}
		return splashImage;
	}

	private static Image loadIcon(String key) {
		return loadIcon(key, true);
	}

	private static Image loadIcon(String key, boolean required) {
		return Resolver.getInstance().loadImage("/images/deepgit/" + key, required);
	}
}
