/*
 * The common interface for tray icons: set a tooltip and a click action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface TrayNotifier {
    void setClickHandler(@NotNull Runnable action);

    void setTooltip(String tooltip);
}
