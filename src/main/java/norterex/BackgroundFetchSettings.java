/*
 * Holds the background refresh switch, the fetch switch and the fetch interval in volatile fields,
 * so a thread reading them sees the latest value set from another. It saves and loads them under
 * fixed property names.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Preferences for the background refresh and fetch.
public final class BackgroundFetchSettings implements BackgroundSettings, Storable {

    private volatile boolean enabled = true;
    private volatile boolean fetchEnabled;
    private volatile int fetchIntervalMinutes = 30;  // background.fetch.delay's 1800 s, as BackgroundFetcher waits

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isFetchEnabled() {
        return fetchEnabled;
    }

    /**
     * Reads the same field as isFetchEnabled.
     */
    public boolean isBackgroundFetchEnabled() {
        return fetchEnabled;
    }

    public void setBackgroundFetchEnabled(boolean fetchEnabled) {
        this.fetchEnabled = fetchEnabled;
    }

    public int getFetchIntervalMinutes() {
        return fetchIntervalMinutes;
    }

    public void setFetchIntervalMinutes(int fetchIntervalMinutes) {
        this.fetchIntervalMinutes = fetchIntervalMinutes;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        // The enabled flag is written under "refreshEnabled", the name readSettings must also use.
        writer.putBoolean("refreshEnabled", enabled);
        writer.putBoolean("fetchEnabled", fetchEnabled);
        writer.putInt("fetchIntervalMinutes", fetchIntervalMinutes);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        // Each read falls back to the current value, so a missing property keeps the default:
        // refresh on, fetch off, 30 minutes.
        enabled = reader.getBoolean("refreshEnabled", enabled);
        fetchEnabled = reader.getBoolean("fetchEnabled", fetchEnabled);
        fetchIntervalMinutes = reader.getInt("fetchIntervalMinutes", fetchIntervalMinutes);
    }
}
