/*
 * Mirrors JGit task names in a dialog shell's title: beginTask appends the task name to the title
 * the shell had before, and endTask puts that title back. Every read and change of the title is
 * queued through Resolver.asyncExec and skipped once the shell is disposed; with a null shell
 * nothing is shown.
 */
package norterex;

import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows the progress of a Git operation started from a dialog in the dialog's title (as JGit progress monitor).
public final class TaskProgressTracker implements ProgressMonitor {
    @Nullable
    private final Shell shell;
    private String baseTitle;
    private volatile boolean cancelled;

    public TaskProgressTracker(@Nullable Shell shell, @NotNull CertificateStore context) {
        this.shell = shell;
    }

    @Override
    public void start(int totalTasks) {
        if (shell != null) {
            Resolver.asyncExec(() -> {
                if (!shell.isDisposed()) {
                    baseTitle = shell.getText();
                }
            });
        }
    }

    @Override
    public void beginTask(String title, int totalWork) {
        show(title);
    }

    @Override
    public void update(int completed) {
    }

    @Override
    public void endTask() {
        show(null);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void showDuration(boolean enabled) {
    }

    private void show(@Nullable String task) {
        if (shell == null) {
            return;
        }
        Resolver.asyncExec(() -> {
            if (shell.isDisposed()) {
                return;
            }
            // The title is also captured here, for when start was never called; e.g. a dialog
            // titled "Clone" shows "Clone - Receiving objects", then "Clone" again after endTask.
            if (baseTitle == null) {
                baseTitle = shell.getText();
            }
            shell.setText(task != null ? baseTitle + " - " + task : baseTitle);
        });
    }
}
