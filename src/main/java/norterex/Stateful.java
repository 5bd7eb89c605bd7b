package norterex;

import org.jetbrains.annotations.NotNull;

// A named piece of background work that can be cancelled.
public interface Stateful {
    @NotNull
    String getName();

    void run(@NotNull CancellationToken cancel) throws CancelledException;
}
