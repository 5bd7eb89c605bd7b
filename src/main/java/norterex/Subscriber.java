package norterex;

import org.jetbrains.annotations.NotNull;

// Writes message text (e.g. a commit message) to a sink, with what those subscribed to it add (links to issues and the like).
public interface Subscriber {
    void write(@NotNull String text, @NotNull TextSink sink);
}
