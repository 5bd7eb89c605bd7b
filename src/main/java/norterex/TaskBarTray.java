/*
 * The tray notifier that TrayProvider returns for the macOS dock item. It keeps the TaskItem, but
 * both setters ignore their arguments.
 */
package norterex;

import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;

final class TaskBarTray implements TrayNotifier {
    final TaskItem taskItem;

    TaskBarTray(TaskItem taskItem) {
        this.taskItem = taskItem;
    }

    @Override
    public void setClickHandler(@NotNull Runnable action) {
    }

    @Override
    public void setTooltip(String tooltip) {
    }
}
