package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.eclipse.swt.widgets.Tray;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrayProvider {
    public static final boolean trayAllowed = !OsUtil.isLinux();
    private static final boolean systemTrayEnabled;
    private static Boolean trayAvailable;

    @NotNull
    public static TrayNotifier createTrayController(
            ApplicationShell shell,
            Set items,
            @Nullable Set extraItems,
            @NotNull TrayOptions options
    ) {
        Assertions.check(trayAvailable == null);
        Tray systemTray = shell.getDisplay().getSystemTray();
        if (systemTray == null) {
            trayAvailable = Boolean.FALSE;
            return createNoOpTray();
        } else if (!systemTrayEnabled) {
            return createNoOpTray();
        } else if (OsUtil.isMac()) {
            shell.setExitOnLastWindowClosed(false);
            TaskBar taskBar = Resolver.getTaskBar();
            if (taskBar != null) {
                TaskItem taskItem = taskBar.getItem(null);
                if (taskItem != null) {
                    return new TaskBarTray(taskItem);
                }
            }

            return createNoOpTray();
        } else {
            TrayNotifier controller = TrayController.create(items, extraItems, options, systemTray);
            shell.setExitOnLastWindowClosed(Settings.getBoolean("exitWhenLastWindowsClosed", false));
            return controller;
        }
    }

    @NotNull
    public static TrayNotifier createNoOpTray() {
        return new NoOpTray();
    }

    static {
        systemTrayEnabled = new SystemTrayEnabledProperty().getValue(!OsUtil.isLinux());
    }
}
