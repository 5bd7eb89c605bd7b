package norterex;

import org.jetbrains.annotations.NotNull;

// Delivers messages published under a topic to the callbacks subscribed to it.
public interface MessageBus extends Subscriber {
    MessageBus EMPTY = (topic, callback) -> {
    };

    void subscribe(@NotNull String topic, @NotNull Callback callback);

    // a bus without text subscribers writes the text as it is
    @Override
    default void write(@NotNull String text, @NotNull TextSink sink) {
        sink.append(text);
    }
}
