package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitRevealer {

    boolean tryReveal(@NotNull RevealRequest p0);

    @Nullable
    Runnable createRevealTask(@NotNull RevealRequest p0, @NotNull ProgressListener p1, @NotNull CancellationToken p2);
}
