/*
 * Handler that passes both forms of onMessage straight to the wrapped Callback. ScopedMessageBus
 * creates one per subscription, and NestedCallback registers it in the bus's item list.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ForwardingCallback implements Handler {

    @NotNull
    final ScopedMessageBus owner;

    @NotNull
    final Callback callback;

    ForwardingCallback(final ScopedMessageBus owner, final Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onMessage(@NotNull String topic) {
        this.callback.onMessage(topic);
    }

    public void onMessage(@NotNull String topic, @NotNull String channel) {
        this.callback.onMessage(topic, channel);
    }

}
