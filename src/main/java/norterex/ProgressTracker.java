package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The progress of one tool of a window (e.g. "git-log"): the text of the work it runs, shown in the window's
// status bar while it is open; closed with the tool.
public class ProgressTracker {
    @NotNull
    private final ProgressFactory factory;
    @Nullable
    private String text;
    private boolean closed;

    ProgressTracker(@NotNull ProgressFactory factory) {
        this.factory = factory;
    }

    // the work running now, null when the tool is idle
    @Nullable
    public synchronized String getText() {
        return text;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        factory.remove(this);
    }
}
