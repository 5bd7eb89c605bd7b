/*
 * Caches one ScopedMessageBus per item source, rebuilding it only when the source changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubscriberHolder {

    private ItemSource current;
    private MessageBus subscriber = MessageBus.EMPTY;

    @NotNull
    public MessageBus getSubscriber(@Nullable final ItemSource source) {
        // Sources are compared by identity, so an equal but distinct source still gets a new bus,
        // and null yields MessageBus.EMPTY.
        if (this.current != source) {
            this.current = source;

            this.subscriber = MessageBus.EMPTY;

            if (source != null) {
                this.subscriber = new ScopedMessageBus(source, this.subscriber);
            }
        }

        return this.subscriber;
    }
}
