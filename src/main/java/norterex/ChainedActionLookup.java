/*
 * Stores MenuBuilders by their action id and falls back to an optional parent lookup, so a chain
 * of lookups resolves each key at the nearest level that holds it. Builders enter through
 * register, which reads the id the builder already carries, or through registerConfigured, which
 * first lets an ActionDecorator fill in the builder. Duplicate ids are rejected only within one
 * level, so a child may hold a key its parent also holds and then hides the parent's builder.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChainedActionLookup implements ActionLookup {
	/**
	 * ActionKey to MenuBuilder for this level only; parent entries are never copied here.
	 */
	private final Map actions = new HashMap();

	private final ActionLookup parent;

	/**
	 * Root of a chain: with no parent, findAction stops at this level.
	 */
	public ChainedActionLookup() {
		this.parent = null;
	}

	public ChainedActionLookup(@NotNull final ActionLookup parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		this.parent = parent;
	}

	@Override
	@Nullable
	public MenuBuilder findAction(@NotNull final ActionKey actionKey) {
		if (actionKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// The local entry comes first, and the parent is asked only when this level has none; a
		// ChainedActionLookup parent repeats this in turn.
		MenuBuilder menuBuilder = (MenuBuilder)this.actions.get(actionKey);
		if (menuBuilder == null && this.parent != null) {
			menuBuilder = this.parent.findAction(actionKey);
		}
		return menuBuilder;
	}

	@Override
	@NotNull
	public MenuBuilder getAction(@NotNull final ActionKey actionKey) {
		if (actionKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		// A key missing from the whole chain gives null here, which the check below turns into
		// IllegalStateException unless Assertions.notNull rejects it first.
		final MenuBuilder menuBuilder = Assertions.notNull(this.findAction(actionKey));
		if (menuBuilder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return menuBuilder;
	}

	@Override
	@NotNull
	public Set getActionIds() {
		// Read-only live view of this level's keys; the parent's ids are not included.
		final Set unmodifiableSet = Collections.unmodifiableSet(this.actions.keySet());
		if (unmodifiableSet == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return unmodifiableSet;
	}

	public void registerConfigured(@NotNull final ActionKey actionKey, @NotNull final MenuBuilder menuBuilder,
			@NotNull final ActionDecorator actionDecorator) {
		if (actionKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(1)));
		}
		if (actionDecorator == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(2)));
		}
		// Decoration comes first because register reads the action id from the builder, and
		// ShortcutRegistry.decorate is what sets that id.
		actionDecorator.decorate(menuBuilder, actionKey);
		this.register(menuBuilder);
	}

	public void register(@NotNull final MenuBuilder menuBuilder) {
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", Integer.valueOf(0)));
		}
		final ActionKey actionKey = Assertions.notNull(menuBuilder.getActionId());
		// Only this level is checked, so registering a key the parent already has succeeds and
		// shadows the parent's builder.
		if (this.actions.containsKey(actionKey)) {
			throw new ApiException("Duplicate action " + actionKey);
		}
		this.actions.put(actionKey, menuBuilder);
	}

	@NotNull
	public Collection getActions() {
		// Collects this level's builders only, since getAction resolves each own key locally;
		// being a HashSet, the result has no defined order.
		final HashSet set = new HashSet();
		final Iterator<ActionKey> iterator = this.actions.keySet().iterator();
		while (iterator.hasNext()) {
			set.add(this.getAction(iterator.next()));
		}
		if (set == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return set;
	}
}
