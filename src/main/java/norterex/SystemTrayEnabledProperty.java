/*
 * A Boolean setting under the key ui.systemtray.enabled, with a declared default of false.
 * TrayProvider resolves it once, passing true on every platform but Linux, and the result decides
 * whether a real tray or task bar notifier is built.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class SystemTrayEnabledProperty
        extends @QPropDescB(
                key = "ui.systemtray.enabled",
                def = false,
                desc = "Set to `true` to show the system tray icon. The system tray might not be available on certain platforms.\n\nOn Linux, the system tray is disabled by default due to problems with Unity desktops."
        ) BooleanProperty {
    SystemTrayEnabledProperty() {
    }
}
