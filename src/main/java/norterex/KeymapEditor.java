/*
 * Keeps a working map of every action's current shortcut, built from the registry's defaults and
 * overlaid by the user's saved KeyStrokeMapping. Queries and applyShortcut read that map. update
 * merges changes into it and then rewrites the mapping so that it holds only the entries that
 * differ from the defaults.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An editor for keyboard-shortcuts. It works on volatile state. In order to
 * persist changes you need to call {@link #update(java.util.Map) }.
 */
public final class KeymapEditor {
	/**
	 * ActionKey to ShortcutKey; an action missing here and one mapped to null both read as having
	 * no shortcut.
	 */
	private final Map overrides = new HashMap();

	private final KeyStrokeMapping mapping;

	private final ShortcutRegistry registry;

	/**
	 * Creates a new instance of KeymapEditor.
	 */
	public KeymapEditor(@NotNull final KeyStrokeMapping mapping, @NotNull final ShortcutRegistry registry) {
		if (mapping == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		this.mapping = mapping;
		this.registry = registry;
		this.load(mapping, registry);
	}

	/**
	 * Applies the assigned shortcut to the specified menu-builder.
	 */
	public void applyShortcut(final MenuBuilder menuBuilder) {
		final ActionKey actionId = menuBuilder.getActionId();
		if (actionId == null) {
			throw new ApiException("action-id expected: " + DebugUtil.describe(menuBuilder));
		}
		// An action with no entry gets null, which is passed to the builder unchanged.
		menuBuilder.setKeyStroke((ShortcutKey) this.overrides.get(actionId));
	}

	/**
	 * Resets the state of this editor.
	 */
	public void load(@NotNull final KeyStrokeMapping keyStrokeMapping, @NotNull final ShortcutRegistry shortcutRegistry) {
		if (keyStrokeMapping == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (shortcutRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		// Defaults go in first and saved entries second, so a saved entry replaces the default: a
		// default of Ctrl+S and a saved Ctrl+Shift+S leave Ctrl+Shift+S.
		this.overrides.clear();
		final Map shortcuts = shortcutRegistry.getShortcuts();
		for (final ActionKey actionKey : (Set<ActionKey>) shortcuts.keySet()) {
			this.overrides.put(actionKey, shortcuts.get(actionKey));
		}
		for (final Map.Entry entry : (Set<Map.Entry>) keyStrokeMapping.getMapping().entrySet()) {
			this.overrides.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Returns the current key-stroke for the specified action.
	 */
	public ShortcutKey getShortcut(@NotNull final ActionKey actionKey) {
		if (actionKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		return (ShortcutKey) this.overrides.get(actionKey);
	}

	/**
	 * Applies the given key-stroke changes.
	 */
	public void update(@NotNull final Map map) {
		if (map == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			this.overrides.put(entry.getKey(), entry.getValue());
		}
		final Map shortcuts = this.registry.getShortcuts();
		final HashMap hashMap = new HashMap();
		// Rebuilds the mapping from scratch against the defaults. With a default of Ctrl+S, a
		// change to Ctrl+Shift+S is kept, a change back to Ctrl+S is dropped, and a change to null
		// is kept as null. For an action with no default, null equals the missing default and is
		// dropped.
		for (final ActionKey actionKey : (Set<ActionKey>) this.overrides.keySet()) {
			final ShortcutKey keyStroke = (ShortcutKey) this.overrides.get(actionKey);
			if (Objects.equals(keyStroke, shortcuts.get(actionKey)))
				continue;
			hashMap.put(actionKey, keyStroke);
		}
		// Writes to the mapping given to the constructor, even if load was later called with a
		// different one.
		this.mapping.setMapping((Map)hashMap);
	}
}
