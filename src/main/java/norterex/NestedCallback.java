/*
 * Callback that ScopedMessageBus subscribes to its delegate. A single-topic message is not
 * forwarded: it registers the stored handler under that topic in the bus's item list. A
 * topic-and-channel message goes straight to the wrapped callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NestedCallback implements Callback {

    @NotNull
    final ScopedMessageBus owner;

    @NotNull
    final Handler handler;

    @NotNull
    final Callback callback;

    NestedCallback(final ScopedMessageBus owner, final Handler handler, final Callback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    public void onMessage(@NotNull final String topic) {
        this.owner.scope.register(topic, this.handler);
    }

    public void onMessage(@NotNull final String topic, @NotNull final String channel) {
        this.callback.onMessage(topic, channel);
    }

}
