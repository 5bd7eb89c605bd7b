/*
 * A tray notifier that drops both the tooltip and the click handler, used when no tray icon is
 * shown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpTray implements TrayNotifier {
    @Override
    public void setTooltip(String tooltip) {
    }

    @Override
    public void setClickHandler(@NotNull Runnable action) {
    }
}
