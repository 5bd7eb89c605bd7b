package norterex;

import org.jetbrains.annotations.NotNull;

// Receives a message text (e.g. one built from issues for the commit message).
@FunctionalInterface
public interface MessageConsumer {
    void consume(@NotNull String message);
}
