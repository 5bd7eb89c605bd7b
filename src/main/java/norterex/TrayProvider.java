/*
 * Chooses how the application appears in the tray. It returns a TaskBarTray for the macOS dock
 * item when one exists, a TrayController on other systems that have a system tray with the setting
 * on, and a NoOpTray otherwise. createTrayController takes menu items built by the caller. create
 * builds the items from an AlertCenter and keeps them current through a listener. The enabled
 * setting is read once, when the class loads.
 */
package norterex;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.eclipse.swt.widgets.Tray;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrayProvider {
    public static final boolean trayAllowed = !OsUtil.isLinux();
    /**
     * Fixed by the static initializer at class load, so later changes to the setting are not
     * picked up.
     */
    private static final boolean systemTrayEnabled;
    /**
     * Null until the display is found to have no system tray. Only that branch of
     * createTrayController sets it, and it sets it to FALSE.
     */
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
            // On macOS the app keeps running after its last window closes, and the dock item
            // stands in for a tray icon. Without a task bar or an item, the result is a no-op
            // notifier.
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
            // On other systems the exitWhenLastWindowsClosed setting, default false, decides
            // whether closing the last window exits.
            shell.setExitOnLastWindowClosed(Settings.getBoolean("exitWhenLastWindowsClosed", false));
            return controller;
        }
    }

    // The application's icon in the dock (macOS) or system tray; its menu lists the current alerts, then the extra items.
    @NotNull
    public static TrayNotifier create(@NotNull ImageProvider images, @NotNull Image icon, @Nullable Set extraItems, @NotNull AlertCenter alerts) {
        if (OsUtil.isMac()) {
            TaskBar taskBar = Resolver.getTaskBar();
            TaskItem taskItem = taskBar != null ? taskBar.getItem(null) : null;
            return taskItem != null ? new TaskBarTray(taskItem) : createNoOpTray();
        }
        Tray systemTray = Resolver.getDisplay().getSystemTray();
        if (systemTray == null || !systemTrayEnabled) {
            return createNoOpTray();
        }
        // Iterators over a copy-on-write set see a snapshot, so a reader never hits a
        // concurrent-modification failure while the listener clears and refills the set.
        Set<Runnable> alertItems = new CopyOnWriteArraySet<>();
        AlertListener listener = center -> {
            // Each change rebuilds the whole set, so removed alerts disappear and the items follow
            // the order of getAlerts().
            alertItems.clear();
            center.getAlerts().forEach(alert -> alertItems.add(alertItem(alert)));
        };
        // Filling the set once before registering makes the menu start with the current alerts
        // instead of waiting for the first change.
        listener.alertsChanged(alerts);
        alerts.addListener(listener);
        return TrayController.create(alertItems, extraItems, new TrayOptions(icon, null), systemTray);
    }

    // a menu item which performs the alert
    private static Runnable alertItem(AlertCenter.Alert alert) {
        // run performs the alert, and toString returns the alert's title.
        return new Runnable() {
            @Override
            public void run() {
                alert.perform();
            }

            @Override
            public String toString() {
                return alert.getTitle();
            }
        };
    }

    @NotNull
    public static TrayNotifier createNoOpTray() {
        return new NoOpTray();
    }

    static {
        // resolve is given true on every platform except Linux, where it is given false.
        systemTrayEnabled = new SystemTrayEnabledProperty().resolve(!OsUtil.isLinux());
    }
}
