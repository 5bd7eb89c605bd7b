/*
 * Serves as the fluent builder that ShortcutRegistry.register returns for one action id. Shortcut
 * setters validate keys and write a default shortcut into the registry's shortcuts map, while icon
 * and text setters fill the action's ActionInfo. Given a primary and a secondary shortcut, only
 * one is kept, chosen by OsUtil.isMac(): primary on Mac, secondary elsewhere. Every setter returns
 * the same builder, so calls chain.
 */
package norterex;

import java.util.Objects;
import org.eclipse.swt.SWT;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortcutBuilder {
	/**
	 * The owner whose shortcuts map and isAllowedKey this builder uses.
	 */
	final ShortcutRegistry registry;

	private final ActionKey action;

	private final ActionInfo info;

	private ShortcutBuilder(final ShortcutRegistry registry, @NotNull final ActionKey action, final ActionInfo info) {
		if (action == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.registry = registry;
		this.action = action;
		this.info = info;
	}

	@NotNull
	public ShortcutBuilder setAccelerator(final int modifiers, final int keyCode) {
		// The same key goes into both slots, so the stored shortcut does not depend on the
		// platform.
		final ShortcutBuilder shortcut = this.setShortcut(ShortcutKey.create(modifiers, keyCode));
		if (shortcut == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return shortcut;
	}

	@NotNull
	public ShortcutBuilder setShortcut(@Nullable final ShortcutKey keyStroke) {
		final ShortcutBuilder shortcuts = this.withShortcuts(keyStroke, keyStroke);
		if (shortcuts == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return shortcuts;
	}

	@NotNull
	public ShortcutBuilder setAccelerators(final int primaryKeyCode, final int primaryModifiers, final int secondaryKeyCode, final int secondaryModifiers) {
		final ShortcutBuilder shortcuts = this.withShortcuts((primaryKeyCode != 0) ? ShortcutKey.create(primaryModifiers, primaryKeyCode) : null,
				(secondaryKeyCode != 0) ? ShortcutKey.create(secondaryModifiers, secondaryKeyCode) : null);
		if (shortcuts == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return shortcuts;
	}

	@NotNull
	public ShortcutBuilder withShortcuts(@Nullable final ShortcutKey primary, @Nullable final ShortcutKey secondary) {
		// Both shortcuts are validated before anything is stored, including the one the current
		// platform discards.
		if (primary != null) {
			this.validate(primary, true);
		}
		if (secondary != null) {
			this.validate(secondary, false);
		}
		// For example, withShortcuts(a, null) stores a on Mac and nothing elsewhere; when the
		// chosen key is null the map is untouched, so an earlier default for this action stays.
		final ShortcutKey selected = OsUtil.isMac() ? primary : secondary;
		if (selected != null) {
			this.registry.shortcuts.put(this.action, selected);
		}
		return this;
	}

	@NotNull
	public ShortcutBuilder setIconTooltip(@NotNull final Image icon, @NotNull final String description) {
		if (icon == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		// Sets icon and description only; the tooltip stays as it was.
		this.info.setIcon(icon, description);
		return this;
	}

	@NotNull
	public ShortcutBuilder setIcon(@NotNull final Image image, @NotNull final String tooltip,
			@NotNull final String description) {
		if (image == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (tooltip == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(2)));
		}
		this.info.setIconAndTooltip(image, tooltip, description);
		return this;
	}

	@NotNull
	public ShortcutBuilder setDescription(@NotNull final String tooltip, @NotNull final String description) {
		if (tooltip == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		this.info.setTooltipAndDescription(tooltip, description);
		return this;
	}

	@NotNull
	public ShortcutBuilder setToolItem(@NotNull final Image icon, @NotNull final String label, @NotNull final String tooltip) {
		// The label becomes the ActionInfo description.
		this.info.setIconAndTooltip(icon, tooltip, label);
		return this;
	}

	private void validate(final ShortcutKey keyStroke, final boolean primary) {
		final int keyCode = keyStroke.getKeyCode();
		// Asserts the key code is allowed for this slot; the message carries the code and the
		// action id.
		Assertions.assertWithMessage(this.registry.isAllowedKey(keyCode, primary), keyCode + " should not be used by default (action id: " + this.action.toString() + ")");
		if (primary) {
			// combinations that must not be used for the primary key stroke
			Assertions.assertTrue((keyCode != SWT.INSERT));
			// These checks compare whole ShortcutKeys, so the same key code with other modifiers
			// passes them.
			Assertions.assertTrue(!Objects.equals(keyStroke, ShortcutKey.create(SWT.COMMAND, 44)));
			Assertions.assertTrue(!Objects.equals(keyStroke, ShortcutKey.create(SWT.COMMAND, 72)));
			Assertions.assertTrue(!Objects.equals(keyStroke, ShortcutKey.create(SWT.COMMAND | SWT.ALT, 72)));
		}
	}

	/**
	 * Called by ShortcutRegistry.register with a null marker.
	 */
	ShortcutBuilder(final ShortcutRegistry registry, final ActionKey actionKey, final ActionInfo actionInfo,
			final ConstructorMarker constructorMarker) {
		this(registry, actionKey, actionInfo);
	}
}
