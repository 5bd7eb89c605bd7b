/*
 * Runs a fixed list of UI-thread tasks, in list order, against the same window.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Runs several UI-thread tasks one after the other.
public final class CompositeTask implements EdtTask {
    private final List<EdtTask> tasks;

    public CompositeTask(@NotNull List<EdtTask> tasks) {
        // Copied so that later changes to the caller's list do not alter what runs.
        this.tasks = new ArrayList<>(tasks);
    }

    @Override
    public void runInEdt(@NotNull CertificateStore window) {
        for (EdtTask task : tasks) {
            task.runInEdt(window);
        }
    }
}
