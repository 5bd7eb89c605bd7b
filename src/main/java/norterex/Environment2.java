package norterex;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Version and build information of this NorteRex build (the build constants are defined here, in one place).
public final class Environment2 implements UpdateInfo {

    // ---- build constants ----
    private static final String VERSION = "1.0";
    private static final String VERSION_ID = "1.0.0";
    private static final int BUILD_NUMBER = 1;
    private static final String BUILD_DATE = "2026-12-10";
    private static final boolean PREVIEW = false;
    private static final String DOWNLOAD_URL = "https://www.vendor.example/norterex/download";

    // A version is outdated for non-commercial use after this many days (warning), and expired after the second.
    private static final int OUTDATED_DAYS = 365;
    private static final int EXPIRED_DAYS = 2 * 365;
    // A preview build expires after this many days; it can still be used for the grace period.
    private static final int PREVIEW_DAYS = 90;
    private static final int PREVIEW_GRACE_DAYS = 14;

    private static final Environment2 INSTANCE = new Environment2();

    @Nullable
    private SettingsStore preferences;

    private Environment2() {
    }

    @NotNull
    public static Environment2 get() {
        return INSTANCE;
    }

    @NotNull
    public static Environment2 getInstance() {
        return INSTANCE;
    }

    // the environment as settings source (verbose logging and the like)
    @NotNull
    public static Environment2 getSettings() {
        return INSTANCE;
    }

    // more detailed logging, switched on by the system property norterex.verbose=true
    public boolean isVerbose() {
        return Settings.getBoolean("verbose", false);
    }

    // e.g. "1.0", also the name of the settings directory
    @NotNull
    public String getVersion() {
        return VERSION;
    }

    // e.g. "1.0.0"
    @NotNull
    public String getVersionId() {
        return VERSION_ID;
    }

    // e.g. "1.0.0 (build 1 from 2026-12-10)"
    @NotNull
    public String getFullVersion() {
        return VERSION_ID + (PREVIEW ? " preview" : "") + " (build " + BUILD_NUMBER + " from " + BUILD_DATE + ")";
    }

    // e.g. "1.0.0", for the update check
    @NotNull
    @Override
    public String getVersionName() {
        return VERSION_ID;
    }

    @Nullable
    @Override
    public Integer getBuildNumber() {
        return BUILD_NUMBER;
    }

    @NotNull
    public Date getBuildDate() {
        return Date.from(buildDay().atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    public boolean isPreview() {
        return PREVIEW;
    }

    @NotNull
    public String getDownloadUrl() {
        return DOWNLOAD_URL;
    }

    // null if this is no preview build or it has not expired yet; otherwise whether it may still be used (grace period).
    @Nullable
    public Boolean getBetaExpiration() {
        if (!PREVIEW) {
            return null;
        }
        final long age = ageInDays();
        if (age <= PREVIEW_DAYS) {
            return null;
        }
        return age <= PREVIEW_DAYS + PREVIEW_GRACE_DAYS;
    }

    // hard: the version may not be used any more (non-commercially); soft: the user should update.
    public boolean isExpired(boolean hard) {
        return ageInDays() > (hard ? EXPIRED_DAYS : OUTDATED_DAYS);
    }

    public boolean isOutdated(boolean hard) {
        return isExpired(hard);
    }

    // Administrators can lock the settings by the system property norterex.settings.readOnly=true.
    public boolean isReadOnly() {
        return Settings.getBoolean("settings.readOnly", false);
    }

    // The application properties (norterex.properties), once loaded.
    @Nullable
    public SettingsStore getPreferences() {
        return preferences;
    }

    void setPreferences(@NotNull SettingsStore preferences) {
        this.preferences = preferences;
    }

    @NotNull
    private static LocalDate buildDay() {
        return LocalDate.parse(BUILD_DATE);
    }

    private static long ageInDays() {
        return ChronoUnit.DAYS.between(buildDay(), LocalDate.now(ZoneOffset.UTC));
    }
}
