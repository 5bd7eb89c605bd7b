/*
 * Holds the update check mode plus the time and version of the last check, persisted under the
 * keys mode, lastCheck and lastCheckVersion. markChecked records the current time and version
 * name, and wasCheckedRecently compares against both. A new version therefore makes the next check
 * due however recent the last one was.
 */
package norterex;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// Settings of the update check: its mode and when (and for which version) it ran last.
public final class UpdateSettings implements Storable {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    private UpdateCheckMode mode = UpdateCheckMode.automatic;
    private long lastCheck;
    private String lastCheckVersion;

    @NotNull
    public UpdateCheckMode getMode() {
        return mode;
    }

    public void setMode(@NotNull UpdateCheckMode mode) {
        this.mode = mode;
    }

    // Where the installer of a pending update can be downloaded again.
    @NotNull
    public String getInstallerUrl() {
        return Settings.getString("updateInstallerUrl", Environment2.get().getDownloadUrl());
    }

    // Checked within the last day by this version.
    public boolean wasCheckedRecently(@NotNull Environment2 environment) {
        // Example: with lastCheck at 1,000 and now at 86,400,999, the difference is 86,399,999 <
        // 86,400,000, so this is recent if the version matches. A null lastCheckVersion never
        // equals a name, so it gives false.
        return environment.getVersionName().equals(lastCheckVersion) && System.currentTimeMillis() - lastCheck < CHECK_INTERVAL;
    }

    public void markChecked(@NotNull Environment2 environment) {
        lastCheck = System.currentTimeMillis();
        lastCheckVersion = environment.getVersionName();
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("mode", mode.name());
        writer.putLong("lastCheck", lastCheck);
        writer.putString("lastCheckVersion", lastCheckVersion);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        try {
            // The stored name must match a constant exactly, e.g. "automatic". Other text makes
            // valueOf throw, which becomes a PropertyException that stops reading before lastCheck
            // and lastCheckVersion are touched.
            mode = UpdateCheckMode.valueOf(reader.getString("mode", mode.name()));
        } catch (IllegalArgumentException e) {
            throw new PropertyException("Unknown update check mode.");
        }
        // The defaults 0 and null keep wasCheckedRecently false until markChecked runs.
        lastCheck = reader.getLong("lastCheck", 0);
        lastCheckVersion = reader.getString("lastCheckVersion", null);
    }
}
