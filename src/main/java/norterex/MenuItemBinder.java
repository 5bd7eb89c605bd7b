/*
 * Binds an SWT menu item to an action. attach registers a binder as a listener on the action. Its
 * constructor copies the action's current state into the item, and propertyChanged copies each
 * later change. Disposal is noticed only on the next notification, when the binder removes itself.
 * The item text is rebuilt from its current label, the action name and the keystroke text, and the
 * same keystroke masks drive the accelerator.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class MenuItemBinder implements PropertyListener {

	private static final NamedLogger log = LoggerFactory.getLogger("q.actions");
	private final MenuItem item;
	private final MenuBuilder action;
	private final boolean withIcon;

	public static void attach(@NotNull MenuItem item, @NotNull MenuBuilder action, boolean withIcon) {
		action.addListener(new MenuItemBinder(item, action, withIcon));
	}

	private MenuItemBinder(@NotNull MenuItem item, @NotNull MenuBuilder action, boolean withIcon) {
		this.item = item;
		this.action = action;
		this.withIcon = withIcon;
		item.setEnabled(action.isEnabled());
		// Selection is copied only for selectable actions, and propertyChanged rejects any later
		// change of selectability.
		if (action.isSelectable()) {
			item.setSelection(action.isSelected());
		}

		String name = action.getName();
		String tooltip = action.getTooltip();
		updateKeystroke();
		updateIcon();
		// Warnings are logged only while DebugFlags is off: one when name and tooltip are equal,
		// including both null, and one when a non-empty tooltip lacks a final period.
		if (!DebugFlags.isEnabled()) {
			if (Objects.equals(name, tooltip)) {
				log.warn("action '" + DebugFlags.describe(action) + "': same name and tooltip ('" + name + "')");
			} else if (tooltip != null && !tooltip.isEmpty() && !tooltip.endsWith(".")) {
				log.warn("tooltip for '" + DebugFlags.describe(action) + "' ('" + tooltip + "') does not end with period");
			}
		}
	}

	@Override
	public void propertyChanged(@NotNull String property) {
		// Checked before any property so that a disposed item is never written to.
		if (this.item.isDisposed()) {
			action.removeListener(this);
		} else if (property.equals("Keystroke")) {
			updateKeystroke();
		} else if (property.equals("Enabled")) {
			this.item.setEnabled(action.isEnabled());
		} else if (property.equals("Name")) {
			updateText();
		} else if (property.equals("icon")) {
			updateIcon();
		} else if (property.equals("Selected")) {
			boolean b = action.isSelected();
			this.item.setSelection(b);
		} else if (property.equals("Selectable")) {
			// Existing items were set up on the assumption that selectability is fixed, so
			// switching it afterwards throws.
			throw new ApiException("The Selectable option must not be switched after having created components from the action!");
		}
	}

	private void updateIcon() {
		if (!withIcon) {
			return;
		}

		item.setImage(action.getIcon());
	}

	private void updateKeystroke() {
		// updateText returns the combined keystroke masks, which are 0 when there is no keystroke.
		int flags = updateText();
		MenuItemAccelerator.apply(item, flags);
	}

	private int updateText() {
		KeyStroke keystroke = action.getKeyStroke();
		// A null keystroke gives 0; otherwise the modifier and key masks are OR-ed into one value.
		int flags = keystroke != null ? keystroke.getModifierMask() | keystroke.getKeyMask() : 0;
		try {
			LabelBuilder builder = new LabelBuilder();
			builder.setLabel(this.item.getText());
			builder.setName(StringUtil.escapeMnemonics(action.getName()));
			// keystroke cannot be null here when flags is non-zero, because a null keystroke
			// always gives 0.
			builder.setKeystroke(flags != 0 ? keystroke.getText() : "");
			item.setText(builder.build());
		} catch (ApiException ex) {
			// The keystroke (or "null") becomes the message, so a failure can be traced to the
			// shortcut that caused it.
			throw new ApiException(String.valueOf(keystroke), ex);
		}
		return flags;
	}
}
