package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Subscriber of an EventBus; receives all topics of a published event it subscribed to.
public interface EventListener {
    void event(@NotNull Set topics);
}
