package norterex;

import org.jetbrains.annotations.NotNull;

// Delivers messages published under a topic to the callbacks subscribed to it.
public interface MessageBus {
    MessageBus EMPTY = (topic, callback) -> {
    };

    void subscribe(@NotNull String topic, @NotNull Callback callback);
}
