package norterex;

import org.jetbrains.annotations.NotNull;

public final class KeyStroke implements Storable {
	private ActionKey actionId;

	private Menu2 keyStroke;

	public KeyStroke() {
	}

	public KeyStroke(@NotNull final ActionKey actionId, final Menu2 keyStroke) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.actionId = actionId;
		this.keyStroke = keyStroke;
	}

	@NotNull
	public ActionKey getActionId() {
		final ActionKey actionId = (ActionKey) Assertions.notNull(this.actionId);
		if (actionId == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return actionId;
	}

	public Menu2 getKeyStroke() {
		return this.keyStroke;
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.actionId.write("id", writer);
		Menu2.write("keystroke", this.keyStroke, writer);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.actionId = ActionKey.read("id", reader);
		this.keyStroke = Menu2.read("keystroke", reader);
	}
}
