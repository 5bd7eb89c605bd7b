package norterex;

import org.jetbrains.annotations.Nullable;

// Told when a scheduled background task is done, with the UI part it produced (if any).
public interface TaskCallback {
    void done(@Nullable EdtTask result);
}
