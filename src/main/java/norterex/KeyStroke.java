/*
 * Pairs an action id with an optional ShortcutKey, renders that shortcut as menu text, and stores
 * both through the Storable protocol under the keys "id" and "keystroke". KeyStrokeMapping builds
 * one per map entry when writing and reads them back into its map. KeyStrokeFactory supplies empty
 * instances, which readFrom then fills.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class KeyStroke implements Storable {
	// the other keys a shortcut may have (ShortcutRegistry.isAllowedKey) by name
	private static final java.util.Map<Integer, String> KEY_NAMES = java.util.Map.ofEntries(java.util.Map.entry((int) SWT.ESC, "Esc"),
			java.util.Map.entry((int) SWT.TAB, "Tab"), java.util.Map.entry((int) SWT.BS, "Backspace"), java.util.Map.entry((int) ' ', "Space"),
			java.util.Map.entry(SWT.HOME, "Home"), java.util.Map.entry(SWT.END, "End"), java.util.Map.entry(SWT.PAGE_UP, "Page Up"),
			java.util.Map.entry(SWT.PAGE_DOWN, "Page Down"), java.util.Map.entry(SWT.KEYPAD_DIVIDE, "Num /"), java.util.Map.entry(SWT.KEYPAD_MULTIPLY, "Num *"),
			java.util.Map.entry(SWT.KEYPAD_SUBTRACT, "Num -"), java.util.Map.entry(SWT.KEYPAD_ADD, "Num +"),
			java.util.Map.entry(SWT.HELP, "Help"), java.util.Map.entry(SWT.CAPS_LOCK, "Caps Lock"), java.util.Map.entry(SWT.NUM_LOCK, "Num Lock"),
			java.util.Map.entry(SWT.SCROLL_LOCK, "Scroll Lock"), java.util.Map.entry(SWT.PAUSE, "Pause"), java.util.Map.entry(SWT.BREAK, "Break"),
			java.util.Map.entry(SWT.PRINT_SCREEN, "Print Screen"));
	private ActionKey actionId;

	private ShortcutKey keyStroke;

	/**
	 * Empty instance for KeyStrokeFactory; actionId stays null until readFrom runs.
	 */
	public KeyStroke() {
	}

	public KeyStroke(@NotNull final ActionKey actionId, final ShortcutKey keyStroke) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.actionId = actionId;
		this.keyStroke = keyStroke;
	}

	@NotNull
	public ActionKey getActionId() {
		final ActionKey actionId = Assertions.notNull(this.actionId);
		if (actionId == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return actionId;
	}

	public ShortcutKey getKeyStroke() {
		return this.keyStroke;
	}

	/**
	 * Zero when no shortcut is set, the same value as a shortcut without modifiers.
	 */
	public int getModifierMask() {
		return keyStroke != null ? keyStroke.getModifiers() : 0;
	}

	/**
	 * Zero when no shortcut is set.
	 */
	public int getKeyMask() {
		return keyStroke != null ? keyStroke.getKeyCode() : 0;
	}

	// the shortcut as shown in menus, e.g. "Ctrl+Shift+R"
	@NotNull
	public String getText() {
		// No shortcut yields an empty string rather than null.
		if (keyStroke == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		int modifiers = keyStroke.getModifiers();
		// Modifiers are always written in the order Ctrl, Alt, Shift, Cmd, regardless of which
		// bits are set.
		if ((modifiers & SWT.CTRL) != 0) text.append("Ctrl+");
		if ((modifiers & SWT.ALT) != 0) text.append("Alt+");
		if ((modifiers & SWT.SHIFT) != 0) text.append("Shift+");
		if ((modifiers & SWT.COMMAND) != 0) text.append("Cmd+");
		int key = keyStroke.getKeyCode();
		// SWT numbers F1 to F20 consecutively, so for SWT.F5 the sum is 4 + 1 = 5, giving "F5".
		if (key >= SWT.F1 && key <= SWT.F20) {
			text.append('F').append(key - SWT.F1 + 1);
		} else if (key == SWT.ARROW_LEFT) {
			text.append("Left");
		} else if (key == SWT.ARROW_RIGHT) {
			text.append("Right");
		} else if (key == SWT.ARROW_UP) {
			text.append("Up");
		} else if (key == SWT.ARROW_DOWN) {
			text.append("Down");
		} else if (key == SWT.DEL) {
			text.append("Delete");
		} else if (key == SWT.INSERT) {
			text.append("Insert");
		} else if (key == SWT.CR) {
			text.append("Enter");
		} else if (KEY_NAMES.containsKey(key)) {
			text.append(KEY_NAMES.get(key));
		} else if (key == SWT.KEYPAD_CR || key >= SWT.KEYPAD_DECIMAL && key <= SWT.KEYPAD_EQUAL) {  // the keypad's Enter, digits, '.' and '='
			// The (char) cast keeps only the low 16 bits of the key code, and that character
			// follows "Num ".
			text.append(key == SWT.KEYPAD_CR ? "Num Enter" : "Num " + (char) key);
		} else {
			// Plain characters are upper-cased, so modifiers CTRL|SHIFT with key 'r' give
			// "Ctrl+Shift+R".
			text.append(Character.toUpperCase((char) key));
		}
		return text.toString();
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// actionId must be set first, by the two-argument constructor or by readFrom; on a fresh
		// empty instance this call throws NullPointerException.
		this.actionId.write("id", writer);
		ShortcutKey.write("keystroke", this.keyStroke, writer);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// Replaces both fields with what the reader holds under the same keys that writeTo uses.
		this.actionId = ActionKey.read("id", reader);
		this.keyStroke = ShortcutKey.read("keystroke", reader);
	}
}
