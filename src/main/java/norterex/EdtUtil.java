package norterex;

import org.jetbrains.annotations.NotNull;

// Runs work on the UI (SWT event dispatch) thread.
public final class EdtUtil {
    // runs later on the UI thread
    public static void invokeLater(@NotNull Runnable runnable) {
        Resolver.runLater(runnable);
    }
}
