/*
 * Popup menu for a log tab's file list. addMenuItems lays out compare, open, the base class's
 * default items, then save, log, annotate and investigate, and finally the two copy keys.
 * createPopupAction turns an enabled, not hidden tool option into an action from the tab with its
 * label indented, or returns null to leave the option out.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogToolbarPopupProvider extends PopupProviderBase {
	private final LogTab contributor;

	public LogToolbarPopupProvider(@NotNull ActionLookup actionLookup, @NotNull ViewSource viewSource,
			@NotNull LogTab contributor) {
		// Java requires the superclass call first, so actionLookup and viewSource reach it before
		// they are checked.
		super(actionLookup, viewSource);
		if (actionLookup == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else if (viewSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		} else if (contributor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"2"));
		} else {
			this.contributor = contributor;
		}
	}

	@Override
	protected void addMenuItems(@NotNull MenuSink menu, @Nullable Point point) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else {
			menu.addKey(ViewActions.compare);
			menu.addKey(ViewActions.compareWithWorkingTree);
			menu.addKey(ViewActions.open);
			// The base class's default items go between open and the save group.
			this.addDefaultItems(menu);
			menu.addSeparator();
			menu.addKey(ViewActions.saveAs);
			menu.addKey(ViewActions.log);
			menu.addKey(ViewActions.annotate);
			menu.addKey(ViewActions.investigate);
			menu.addSeparator();
			menu.addKey(ViewActions.copyRelativePath);
			menu.addKey(ViewActions.copyName);
		}
	}

	@Override
	@Nullable
	protected ToolAction createPopupAction(@NotNull ToolOption toolOption) {
		if (toolOption == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else if (!toolOption.isEnabled()) {
			return null;
		} else if (Boolean.FALSE.equals(toolOption.getVisible())) {
			return null;
		} else {
			ToolAction entry = this.contributor.createPanel(toolOption);
			// The tab may decline an option by returning null.
			if (entry == null) {
				return null;
			} else {
				// Two leading spaces are put before the title; for example, a title "Format"
				// becomes the label "  Format".
				entry.setLabel("  " + entry.getTitle());
				return entry;
			}
		}
	}
}
