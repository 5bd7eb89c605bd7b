package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A repository task on a fixed set of entries (paths, e.g. submodules) that takes them out of the repository's index.
public abstract class EntryOperation {
    @NotNull
    private final List<Object> entries;

    protected EntryOperation(@NotNull Collection entries) {
        this.entries = new ArrayList<>(entries);
    }

    // runs the task on the entries in the given session
    public final void run(@NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolStateArg state,
                          @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        unregisterEntries(new ArrayList<>(entries), session, context, state, progress, cancellation);
    }

    protected abstract void unregisterEntries(List paths, ClientSession session, ToolContextArg context, ToolStateArg state,
                                              ProgressListener progress, CancellationToken cancellation);
}
