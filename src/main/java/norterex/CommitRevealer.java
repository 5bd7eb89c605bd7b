package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reveals (scrolls to and selects) commits in a log: at once when they are loaded, else by a background task
// that loads them first.
public interface CommitRevealer {
    // the refs whose commits the log shows
    @NotNull
    Set getVisibleRefs();

    // selects refs if their commits are loaded; true when all of them could be selected
    boolean canReveal(@NotNull RefSelection refs);

    // loads what is needed to reveal refs (in the background); the task returned finishes the work
    @Nullable
    Runnable createRevealTask(@NotNull RefSelection refs, @NotNull ProgressListener listener, @NotNull CancellationToken token);

    default boolean tryReveal(@NotNull RevealRequest request) {
        return canReveal(request.getSelection());
    }

    @Nullable
    default Runnable createRevealTask(@NotNull RevealRequest request, @NotNull ProgressListener listener, @NotNull CancellationToken token) {
        return createRevealTask(request.getSelection(), listener, token);
    }
}
