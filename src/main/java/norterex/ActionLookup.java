/*
 * Looks up MenuBuilders by ActionKey: findAction may yield null, getAction must not.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionLookup {
	@Nullable
	MenuBuilder findAction(@NotNull ActionKey p0);

	@NotNull
	MenuBuilder getAction(@NotNull ActionKey p0);

	@NotNull
	Set getActionIds();
}
