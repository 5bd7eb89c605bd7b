/*
 * Keeps, per action id, an ActionInfo with the action's name and display data, and the default
 * ShortcutKey chosen when the action was registered. register starts an action and returns a
 * ShortcutBuilder that writes into both maps. decorate later copies the stored data and the id
 * onto a MenuBuilder, and the name and data getters read the same ActionInfo. isAllowedKey decides
 * which key codes the builders accept.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registry for default shortcuts and related action meta-data.
 */
public final class ShortcutRegistry implements ActionDecorator, ActionNameProvider {
	private final Map actions = new HashMap();

	/**
	 * Default shortcuts per action, left package-visible because ShortcutBuilder.withShortcuts
	 * puts into it directly; actions without a default have no entry.
	 */
	final Map shortcuts = new HashMap();

	private final Map keyStrokes = new HashMap();

	private final Map aliases = new HashMap(2);

	public ShortcutRegistry() {
	}

	@Override
	@NotNull
	public String getActionName(@NotNull final ActionKey actionId) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// Asserts the id was registered; register rejects a null name, so a registered action's
		// name is not null.
		Assertions.assertTrue(this.actions.containsKey(actionId));
		final String name = ((ActionInfo)this.actions.get(actionId)).name;
		Assertions.assertNotNull(name, "name expected for " + actionId);
		if (name == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return name;
	}

	@Override
	@NotNull
	public MenuBuilder decorate(@NotNull final MenuBuilder menuBuilder, @NotNull final ActionKey actionId) {
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		final ActionInfo actionInfo = (ActionInfo)this.actions.get(actionId);
		if (actionInfo == null) {
			throw new ApiException("undefined action " + actionId.getId());
		}
		actionInfo.applyTo(menuBuilder);
		// The id is set after applyTo, so ChainedActionLookup.register can read it from the
		// builder right after decoration.
		menuBuilder.setActionId(actionId);
		if (menuBuilder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return menuBuilder;
	}

	@NotNull
	public Map getShortcuts() {
		final Map unmodifiableMap = Collections.unmodifiableMap((Map<?, ?>)this.shortcuts);
		if (unmodifiableMap == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return unmodifiableMap;
	}

	@NotNull
	public ShortcutBuilder register(@NotNull final ActionKey actionId, @NotNull final String name) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (name == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		// Checks only the shortcuts map, so this assertion sees a repeated id only when its first
		// registration stored a shortcut; otherwise the new ActionInfo replaces the old one.
		Assertions.assertTrue(!this.shortcuts.containsKey(actionId));
		final ActionInfo actionInfo = new ActionInfo(name, null);
		this.actions.put(actionId, actionInfo);
		final ShortcutBuilder shortcutBuilder = new ShortcutBuilder(this, actionId, actionInfo, null);
		if (shortcutBuilder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return shortcutBuilder;
	}

	@NotNull
	public Set findActions(final boolean requireIcon, final boolean requireTooltip) {
		Assertions.assertTrue((requireIcon || requireTooltip));
		final HashSet set = new HashSet();
		for (final ActionKey actionKey : (Set<ActionKey>)this.actions.keySet()) {
			final ActionInfo actionInfo = (ActionInfo)this.actions.get(actionKey);
			if (requireIcon && actionInfo.icon == null) {
				continue;
			}
			if (requireTooltip && actionInfo.tooltip == null) {
				continue;
			}
			set.add(actionKey);
		}
		if (set == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return set;
	}

	@Nullable
	public Image getImage(@NotNull final ActionKey actionId) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// The id must be registered: for an unknown id the map yields null and reading its field
		// throws NullPointerException. getTooltip and getDescription below behave the same.
		return ((ActionInfo)this.actions.get(actionId)).icon;
	}

	@Nullable
	public String getTooltip(@NotNull final ActionKey actionId) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		return ((ActionInfo)this.actions.get(actionId)).tooltip;
	}

	@Nullable
	public String getDescription(@NotNull final ActionKey actionId) {
		if (actionId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		return ((ActionInfo)this.actions.get(actionId)).description;
	}

	// Tells whether a key code may be part of a default shortcut.
	boolean isAllowedKey(final int keyCode, final boolean primary) {
		// Only F1 to F12 count, so SWT.F13 falls through and, being absent from the switch, is
		// rejected.
		if (Ranges.isInRange(SWT.F1, keyCode, SWT.F12)) {
			return true;
		}
		if (Ranges.isInRange(65L, keyCode, 90L)) {
			return true;
		}
		if (Ranges.isInRange(48L, keyCode, 57L)) {
			return true;
		}
		// SWT numbers the arrows up, down, left, right, so this range covers all four.
		if (Ranges.isInRange(SWT.ARROW_UP, keyCode, SWT.ARROW_RIGHT)) {
			return true;
		}
		// Insert is allowed only as a secondary key; as a primary key it falls through to the
		// switch, which does not list it, and the method returns false.
		if (!primary && keyCode == SWT.INSERT) {
			return true;
		}
		// The remaining allowed keys, named SWT keys plus literal codes; case 32 equals ' ', the
		// code KeyStroke names Space.
		switch (keyCode) {
			case SWT.ESC:
			case SWT.TAB:
			case SWT.BS:
			case SWT.CR:
			case 44:
			case 46:
			case 45:
			case 32:
			case SWT.HOME:
			case SWT.PAGE_UP:
			case SWT.DEL:
			case SWT.END:
			case SWT.PAGE_DOWN:
			case SWT.KEYPAD_DIVIDE:
			case SWT.KEYPAD_MULTIPLY:
			case SWT.KEYPAD_SUBTRACT:
			case SWT.KEYPAD_ADD: {
				return true;
			}
			default: {
				return false;
			}
		}
	}
}
