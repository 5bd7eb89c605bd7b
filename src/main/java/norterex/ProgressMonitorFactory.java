package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows progress on the task bar button of a window (where the system has a task bar).
public final class ProgressMonitorFactory {
    private final TaskItem item;

    private ProgressMonitorFactory(@NotNull TaskItem item) {
        this.item = item;
    }

    // the progress for the shell's task bar item, or null if the system has none
    @Nullable
    public static ProgressMonitorFactory create(@NotNull Shell shell) {
        TaskBar bar = shell.getDisplay().getSystemTaskBar();
        if (bar == null) {
            return null;
        }
        TaskItem item = bar.getItem(shell);
        if (item == null) {
            item = bar.getItem(null);
        }
        return item != null ? new ProgressMonitorFactory(item) : null;
    }

    public void setPercent(int percent) {
        if (item.isDisposed()) {
            return;
        }
        item.setProgressState(SWT.NORMAL);
        item.setProgress(percent);
    }

    public void setIndeterminate() {
        if (!item.isDisposed()) {
            item.setProgressState(SWT.INDETERMINATE);
        }
    }

    public void reset() {
        if (!item.isDisposed()) {
            item.setProgressState(SWT.DEFAULT);
        }
    }
}
