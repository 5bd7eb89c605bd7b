/*
 * Styled component holding the latest keystroke, which its editor listener overwrites and
 * refreshes on every editor change.
 */
package norterex;

final class KeystrokeTracker extends StyledComponent {
	KeyStroke keystroke;

	public KeystrokeTracker(GraphStyleDefaults styleDefaults, Editor editor) {
		super(styleDefaults);
		editor.addListener(new EditorChangeListener(this, editor));
		setEnabled(true);
	}

	public KeyStroke getKeystroke() {
		return keystroke;
	}
}
