package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Tells the rest of the application, over the event bus, when a window's ref tree has been (re)built;
// it adds no refs or rows of its own.
public final class EventRouter implements ReviewManager {
    public static final String REFS_CHANGED = "refs.changed";

    @NotNull
    private final EventBus bus;

    public EventRouter(@NotNull EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void accept(@NotNull CommitTree subtree) {
        bus.publish(REFS_CHANGED);
    }

    @NotNull
    @Override
    public List filter(@NotNull List refs, @NotNull Set includedRefNames, @NotNull ClientSession clientSession) {
        return Collections.emptyList();
    }

    @Override
    public void collect(@NotNull List rowList, @NotNull RefGroupCollector refFilter) {
    }
}
