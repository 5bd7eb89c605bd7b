/*
 * Defines the shared StyleKeys and builds the StyleMap for a Display. createStyleMap runs
 * StyleSetup, lets GraphStyleDefaults and GraphCanvas fill the new map, and then adds fixed
 * entries for the key names, per-platform clipboard icons and the graph colors. setWarningStyle
 * gives one control the same warning value that createStyleMap stores.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class Styles {
	/**
	 * Each StyleKey's string is the same text createStyleMap uses as a map key, so renaming one
	 * without the other breaks the link between them.
	 */
	public static final StyleKey infoStyle = new StyleKey("info");
	public static final StyleKey warningStyle = new StyleKey("warning");
	public static final StyleKey errorStyle = new StyleKey("error");

	public static final StyleKey aheadStyle = new StyleKey("ahead");
	public static final StyleKey behindStyle = new StyleKey("behind");
	public static final StyleKey approvedStyle = new StyleKey("approved");
	public static final StyleKey rejectedStyle = new StyleKey("rejected");

	public static final StyleKey favoriteStyle = new StyleKey("favorite");

	public static StyleMap createStyleMap(@NotNull Display display) {
		// This runs before the map is constructed, so whatever it prepares is already in place
		// when the StyleMap is created.
		StyleSetup.apply(infoStyle);
		StyleMap map = new StyleMap(display);
		GraphStyleDefaults.apply(map);
		GraphCanvas.apply(map);

		map.put("graph.author.changed",
				ColorBlend.blend(ColorBlend.authorColor, ColorBlend.authorMixColor, 0.5));

		map.put("info", 16);
		map.put("warning", 8);
		map.put("error", 3);
		map.put("ahead", ColorBlend.aheadColor);
		map.put("behind", ColorBlend.behindColor);
		map.put("approved", 6);
		map.put("rejected", 4);
		map.put("favorite", 6);

		// Only Windows and Mac get clipboard icon entries, and Mac also gets a large one. Other
		// systems add no icon entries.
		if (OsUtil.isWindows()) {
			map.put(Clipboard.getIcon(true), Clipboard.getIcon(display, true));
			map.put(Clipboard.getIcon(false), Clipboard.getIcon(display, false));
		} else if (OsUtil.isMac()) {
			map.put(Clipboard.getIcon(true), Clipboard.getIcon(display, true));
			map.put(Clipboard.getIcon(false), Clipboard.getIcon(display, false));
			map.put(Clipboard.getLargeIcon(true), 24);
		}

		map.put("graph.dot.pushable", GraphColors.pushableColor);
		map.put("graph.dot.anchor", ColorBlend.anchorColor);
		// bisectGood reuses behindColor, and the ahead and behind connectors reuse the pushable
		// and incoming dot colors, so changing one of those colors changes both places at once.
		map.put("graph.dot.bisectGood", ColorBlend.behindColor);
		map.put("graph.dot.bisectBad", ColorBlend.bisectBadColor);
		map.put("graph.dot.incoming", GraphColors.incomingColor);

		map.put("graph.connector.common", ColorBlend.connectorColor);
		map.put("graph.connector.ahead", GraphColors.pushableColor);
		map.put("graph.connector.behind", GraphColors.incomingColor);
		map.put("graph.connector.auxiliary", GraphColors.auxiliaryColor);

		map.put("graph.merge.text", ColorBlend.mergeTextColor);

		map.put("graph.hg.branch", new ColorBlend(0xd9, 0xff, 0xd9));
		map.put("graph.hg.branch.closed", new ColorBlend(0xbb, 0xff, 0xbb));
		map.put("graph.hg.tag.local", new ColorBlend(0xff, 0xd7, 0xc1));
		map.put("graph.hg.tag.global", new ColorBlend(0xff, 0xf1, 0xbf));
		map.put("graph.hg.bookmark", new ColorBlend(0xbb, 0xe7, 0xff));

		return map;
	}

	public static void setWarningStyle(@NotNull Control child) {
		new StyleMap(child).put("warning", 8);
	}
}
