/*
 * Loads the application's images. init must run first. It checks that the large application icon's
 * width equals the toolbar icon's height, then loads the file sprite sheet and the back, forward,
 * open, file, success, blame and compare icons. The plain getters return these stored images, or
 * null before init. getLogIcon, getSplashImage and the two image grids load on first use and keep
 * the result. Every other method calls loadIcon again on each call and stores nothing.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public final class Icons {
	/**
	 * Filled by the first getSplashImage call and returned from then on.
	 */
	private static Image splashImage;
	private static Image blameIcon;
	private static Image compareIcon;
	/**
	 * Set by getLogIcon from the "perspective-log" image. logIcon() loads "log" instead and never
	 * touches this field.
	 */
	private static Image logIcon;
	private static Image backIcon;
	private static Image forwardIcon;
	private static Image openIcon;
	private static Image fileIcon;
	private static Image successIcon;
	private static SpriteSheet fileTree;
	private static ImageGrid repositoryIcons;
	private static ImageGrid overlayIcons;

	public static void init() {
		Rectangle screen1 = AppImages.getLargeIcon().getBounds();
		Rectangle screen2 = ToolbarImages.getIcon().getBounds();
		Assertions.assertEquals(screen1.width, screen2.height);
		Assertions.assertEquals(screen1.width, screen2.height);

		// The sheet is built from the "files" image together with 1 and the value of
		// ModeId.getCounter().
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

	public static Image getLogIcon() {
		// The first call loads and stores the image; later calls return the stored one.
		if (logIcon == null) {
			logIcon = loadIcon("perspective-log");
		}
		return logIcon;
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

	/**
	 * Each method from here goes to the resolver again. Whether repeated calls yield the same
	 * Image object is up to Resolver, not this class.
	 */
	public static Image abortIcon() {
		return loadIcon("abort");
	}

	public static Image addIcon() {
		return loadIcon("add");
	}

	public static Image annotateIcon() {
		return loadIcon("annotate");
	}

	public static Image assumeUnchangedIcon() {
		return loadIcon("assume-unchanged");
	}

	public static Image branchAddIcon() {
		return loadIcon("branch-add");
	}

	public static Image branchAddTagIcon() {
		return loadIcon("branch-add-tag");
	}

	public static Image checkoutIcon() {
		return loadIcon("checkout");
	}

	public static Image cherryPickIcon() {
		return loadIcon("cherry-pick");
	}

	public static Image commitIcon() {
		return loadIcon("commit");
	}

	public static Image deleteIcon() {
		return loadIcon("delete");
	}

	public static Image discardIcon() {
		return loadIcon("discard");
	}

	public static Image fetchIcon() {
		return loadIcon("fetch");
	}

	public static Image finishFeatureIcon() {
		return loadIcon("finish-feature");
	}

	public static Image finishHotfixIcon() {
		return loadIcon("finish-hotfix");
	}

	// the system's warning icon
	public static Image getWarningIcon() {
		return Resolver.getDisplay().getSystemImage(org.eclipse.swt.SWT.ICON_WARNING);
	}

	public static Image getPrimaryMessageIcon() {
		return loadIcon("get-primary-message");
	}

	public static Image getSecondaryMessageIcon() {
		return loadIcon("get-secondary-message");
	}

	public static Image gitFlowIcon() {
		return loadIcon("git-flow");
	}

	public static Image ignoreIcon() {
		return loadIcon("ignore");
	}

	public static Image ignoredIcon() {
		return loadIcon("ignored");
	}

	public static Image indexEditorIcon() {
		return loadIcon("index-editor");
	}

	public static Image investigateIcon() {
		return loadIcon("investigate");
	}

	/**
	 * Loads "log", which is a different image from the "perspective-log" one that getLogIcon
	 * caches.
	 */
	public static Image logIcon() {
		return loadIcon("log");
	}

	public static Image mainPerspectiveIcon() {
		return loadIcon("main-perspective");
	}

	public static Image mergeIcon() {
		return loadIcon("merge");
	}

	public static Image pushIcon() {
		return loadIcon("push");
	}

	public static Image rebaseIcon() {
		return loadIcon("rebase");
	}

	public static Image recursiveIcon() {
		return loadIcon("recursive");
	}

	public static Image refreshIcon() {
		return loadIcon("refresh");
	}

	public static Image removeIcon() {
		return loadIcon("remove");
	}

	public static Image renameSourceIcon() {
		return loadIcon("rename-source");
	}

	public static Image resetIcon() {
		return loadIcon("reset");
	}

	public static Image revertIcon() {
		return loadIcon("revert");
	}

	public static Image reviewPerspectiveIcon() {
		return loadIcon("review-perspective");
	}

	public static Image showChangesIcon() {
		return loadIcon("show-changes");
	}

	public static Image skippedIcon() {
		return loadIcon("skipped");
	}

	public static Image stageIcon() {
		return loadIcon("stage");
	}

	public static Image stagedIcon() {
		return loadIcon("staged");
	}

	public static Image startHotfixIcon() {
		return loadIcon("start-hotfix");
	}

	public static Image stashApplyIcon() {
		return loadIcon("stash-apply");
	}

	public static Image stashDropIcon() {
		return loadIcon("stash-drop");
	}

	public static Image stashSaveIcon() {
		return loadIcon("stash-save");
	}

	public static Image submodulesIcon() {
		return loadIcon("submodules");
	}

	public static Image syncIcon() {
		return loadIcon("sync");
	}

	public static Image unchangedIcon() {
		return loadIcon("unchanged");
	}

	public static Image unstageIcon() {
		return loadIcon("unstage");
	}

	public static Image unversionedIcon() {
		return loadIcon("unversioned");
	}

	private static Image loadIcon(String key) {
		// Every icon loaded through this form is marked required.
		return loadIcon(key, true);
	}

	private static Image loadIcon(String key, boolean required) {
		// The key is appended to a fixed resource folder, so "commit" names the commit image in
		// that folder.
		return Resolver.getInstance().loadImage("/images/deepgit/" + key, required);
	}

	// the icons of the Repositories tree: rows of repository states
	public static synchronized ImageGrid repositoryIcons() {
		if (repositoryIcons == null) {
			// Both grid methods are synchronized on the class, so concurrent first calls load each
			// grid only once. The arguments 3 and 8 go to Resolver.loadImages unchanged.
			repositoryIcons = Resolver.getInstance().loadImages("/images/deepgit/repositories", 3, 8);
		}
		return repositoryIcons;
	}

	// the incoming/outgoing overlays of repository icons
	public static synchronized ImageGrid overlayIcons() {
		if (overlayIcons == null) {
			// The arguments 1 and 3 go to Resolver.loadImages unchanged.
			overlayIcons = Resolver.getInstance().loadImages("/images/deepgit/repository-overlays", 1, 3);
		}
		return overlayIcons;
	}

	// the icon of a local repository
	public static Image getDefaultRepoIcon() {
		return loadIcon("repository");
	}

	// the icon of a repository reached through a remote
	public static Image getRemoteRepoIcon() {
		return loadIcon("repository-remote");
	}
}
