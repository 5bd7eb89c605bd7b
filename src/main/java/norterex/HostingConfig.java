/*
 * Holds the on/off switch for the hosting integration, on by default, and stores it under
 * "enabled". Reading passes the current value as the fallback for a missing key, and the field is
 * volatile so other threads see the latest value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Whether hosting provider integration (pull requests etc.) is enabled.
public final class HostingConfig implements Storable {

    private volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putBoolean("enabled", enabled);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        enabled = reader.getBoolean("enabled", enabled);
    }
}
