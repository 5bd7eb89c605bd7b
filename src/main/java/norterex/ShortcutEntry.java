/*
 * Pairs an action id and a display name with a key stroke. The key stroke can be replaced after
 * construction, or cleared by passing null; the id and name stay fixed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ShortcutEntry {
	private final String name;

	private final ActionKey actionId;

	private ShortcutKey keyStroke;

	/**
	 * keyStroke and name may be null; only actionId is checked.
	 */
	public ShortcutEntry(@NotNull final ActionKey actionId, final ShortcutKey keyStroke, final String name) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.actionId = actionId;
		this.keyStroke = keyStroke;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@NotNull
	public ActionKey getActionId() {
		final ActionKey actionId = this.actionId;
		if (actionId == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return actionId;
	}

	public ShortcutKey getKeyStroke() {
		return this.keyStroke;
	}

	public void setKeyStroke(@Nullable final ShortcutKey keyStroke) {
		this.keyStroke = keyStroke;
	}
}
