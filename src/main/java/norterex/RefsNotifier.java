package norterex;

import org.jetbrains.annotations.NotNull;

// Tells the views of a window that the refs of a repository changed (after a merge, a push, a commit ...), on the
// window's event bus, under the topic REFS.
public final class RefsNotifier extends BranchInfo implements MergeSink, CommitAnchor, Notifier {
    public static final String REFS = "refs";

    @NotNull
    private final EventBus bus;

    public RefsNotifier(@NotNull EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void mergeFinished(@NotNull RefState mergedState) {
        bus.publish(REFS);
    }

    @Override
    public void refsChanged(@NotNull ConnectionSettings repository) {
        bus.publish(REFS);
    }
}
