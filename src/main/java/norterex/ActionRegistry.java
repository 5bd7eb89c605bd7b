/*
 * Maps action ids to menu consumers: register adds one handler per id, and dispatch looks it up
 * and hands it the provider's menu.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ActionRegistry implements ActionDispatcher {
	private final Map handlers = new HashMap();

	@Override
	public void dispatch(String actionId, MenuProvider provider) {
		MenuConsumer consumer = (MenuConsumer)handlers.get(actionId);
		if (consumer == null) {
			// An id with no registered handler is an error rather than a silent no-op.
			throw new ApiException("No handler registered for " + actionId);
		} else {
			consumer.consume(provider.getMenu());
		}
	}

	public void register(@NotNull String actionId, @NotNull MenuConsumer consumer) {
		// Each id may be registered only once, so registering it a second time fails this check.
		Assertions.check(!handlers.containsKey(actionId));
		handlers.put(actionId, consumer);
	}
}
