/*
 * Holds the display data of one registered action, a fixed name plus optional description, icon
 * and tooltip, and copies it onto a MenuBuilder. ShortcutRegistry creates one per action id and
 * hands it to a ShortcutBuilder, whose fluent setters fill the optional fields. Each setter
 * asserts that no icon has been set yet, so a second icon-setting call, or any setter after one,
 * fails that assertion.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ActionInfo {
	final String name;

	String description;

	Image icon;

	String tooltip;

	private ActionInfo(final String name) {
		this.name = name;
	}

	/**
	 * Copies all four fields as they are, passing nulls through for anything never set.
	 */
	public void applyTo(final MenuBuilder menuBuilder) {
		menuBuilder.setName(this.name);
		menuBuilder.setDescription(this.description);
		menuBuilder.setImage(this.icon);
		menuBuilder.setTooltip(this.tooltip);
	}

	/**
	 * Sets icon and description but leaves the tooltip as it was; the null-check messages report
	 * argument positions 0 and 1.
	 */
	public void setIcon(@NotNull final Image icon, @NotNull final String description) {
		if (icon == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		Assertions.assertTrue((this.icon == null));
		this.icon = icon;
		this.description = description;
	}

	public void setIconAndTooltip(@NotNull final Image icon, @NotNull final String tooltip, @NotNull final String description) {
		if (icon == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (tooltip == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(2)));
		}
		Assertions.assertTrue((this.icon == null));
		this.icon = icon;
		this.tooltip = tooltip;
		this.description = description;
	}

	public void setTooltipAndDescription(@NotNull final String tooltip, @NotNull final String description) {
		if (tooltip == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		Assertions.assertTrue((this.icon == null));
		this.tooltip = tooltip;
		this.description = description;
	}

	/**
	 * Package-visible route to the private constructor; the marker is ignored, and
	 * ShortcutRegistry.register passes null.
	 */
	ActionInfo(final String name, final ConstructorMarker constructorMarker) {
		this(name);
	}
}
