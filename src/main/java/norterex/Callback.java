package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the messages of a topic, optionally for a channel.
public interface Callback {
    void onMessage(@NotNull String topic);

    void onMessage(@NotNull String topic, @NotNull String channel);
}
