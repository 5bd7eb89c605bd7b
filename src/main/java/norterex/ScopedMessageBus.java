/*
 * Message bus that wraps another bus. Each subscription normalizes the topic and subscribes a
 * NestedCallback to the delegate. The NestedCallback records a ForwardingCallback in this bus's
 * item list for single-topic messages.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ScopedMessageBus implements MessageBus {

    @NotNull
    final ItemList scope;
    private final MessageBus delegate;

    public ScopedMessageBus(@NotNull final ItemSource item, final MessageBus delegate) {
        this.scope = new ItemList(item);
        this.delegate = delegate;
    }

    public void subscribe(@NotNull String topic, @NotNull final Callback callback) {
        topic = StringUtil.normalize(topic);

        final Handler proxy = new ForwardingCallback(this, callback);
        this.delegate.subscribe(topic, new NestedCallback(this, proxy, callback));
    }
}
