package norterex;

import org.jetbrains.annotations.NotNull;

// The executor of a log tab: runs work on its UI thread while the tab is open.
public abstract class LogExecutorBase extends ContextSettings {
    // false once the tab is closed; work arriving later is dropped
    public abstract boolean isActive();

    @Override
    public void execute(@NotNull EdtTask task) {
        if (isActive()) {
            super.execute(window -> {
                if (isActive()) {  // the tab may be closed before the work's turn on the UI thread
                    task.runInEdt(window);
                }
            });
        }
    }
}
