package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provides an action's name.
 */
public interface ActionNameProvider {
	@NotNull
	String getActionName(@NotNull ActionKey p0);
}
