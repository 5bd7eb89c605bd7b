package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Handles an action of a window: its background part (TaskBody.run with the session factory) and, for the
// handlers that navigate the log, requests to reveal commits.
public interface ActionHandler extends TaskBody, FileTreeModel {
    // selection tracker key of the action handler's state
    String KEY = "actions";

    // The background part with the window's session factory. Handlers override either this or run(Object, ...):
    // each of the two defaults passes the work on to the other one.
    @Nullable
    default EdtTask run(@NotNull RefreshOptions2 sessions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                        @NotNull CertificateStore window) throws ApiException3 {
        return run((Object) sessions, progress, cancellation, window);
    }

    @Override
    @Nullable
    default EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                        @NotNull CertificateStore window) throws ApiException3 {
        return run((RefreshOptions2) session, progress, cancellation, window);
    }

    // Reveals the requested commits; handlers that are no navigators leave the request to others.
    default void handle(@NotNull RevealRequest request) {
    }

    // asks to reveal the commits of the selection (as navigate)
    default void dispatch(@NotNull RefSelection selection) {
        navigate(selection);
    }

    default void navigate(@NotNull RefSelection selection) {
        handle(new RevealRequest(selection));
    }

    // reveals the commits of the selection (as navigate)
    default void reveal(@NotNull RefSelection selection) {
        navigate(selection);
    }

    // selects the commits of the selection in the log (as navigate)
    default void select(@NotNull RefSelection selection) {
        navigate(selection);
    }
}
