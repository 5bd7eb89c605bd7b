/*
 * Maps an action builder and its key to the builder to use instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ActionDecorator {
	@NotNull
	MenuBuilder decorate(@NotNull MenuBuilder action, @NotNull ActionKey key);
}
