/*
 * Holds the evaluation start, the last licence file and the agreement flag, and persists them
 * through writeSettings/readSettings. The whole trial state derives from trialStart: getTrialEnd,
 * isExpired, isTrial and the static helpers all compute from it. The static helpers combine these
 * settings with a License to name the licence type and to decide trial coverage.
 */
package norterex;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Licence-related settings: the start of the evaluation (30 days, as the setup wizard tells the user)
// and the licence file the user picked last.
public final class LicenseSettings implements Storable {
    public static final int EVALUATION_DAYS = 30;

    /**
     * Milliseconds since the epoch; null means no evaluation was started.
     */
    private Long trialStart;
    private File file;
    private boolean agreementAccepted;

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        // When the key is left out, readSettings reads it back as null, so an unstarted evaluation
        // stays unstarted.
        if (trialStart != null) {
            writer.putLong("trialStart", trialStart);
        }
        writer.putString("file", file != null ? file.getPath() : null);
        writer.putBoolean("agreementAccepted", agreementAccepted);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        // The contains check is needed so a missing key gives null instead of the default 0, which
        // would count as a started trial.
        trialStart = reader.contains("trialStart") ? reader.getLong("trialStart", 0) : null;
        final String path = reader.getString("file", null);
        file = path != null ? new File(path) : null;
        agreementAccepted = reader.getBoolean("agreementAccepted", false);
    }

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    @Nullable
    public Long getTrialStart() {
        return trialStart;
    }

    public void setTrialStart(@Nullable Long trialStart) {
        this.trialStart = trialStart;
    }

    // Starts the evaluation now unless it has been started before.
    public void startTrial() {
        if (trialStart == null) {
            trialStart = System.currentTimeMillis();
        }
    }

    public boolean isTrial() {
        return trialStart != null;
    }

    @Nullable
    public Date getTrialEnd() {
        // A start of 0 gives an end of 30 × 86,400,000 = 2,592,000,000 ms.
        return trialStart != null ? new Date(trialStart + TimeUnit.DAYS.toMillis(EVALUATION_DAYS)) : null;
    }

    // The evaluation is over after its period, or when the clock is before its start or before this build.
    public boolean isExpired(@NotNull Environment2 environment) {
        if (trialStart == null) {
            return false;
        }
        final Date now = new Date();
        // Because of !before, the exact end instant already counts as expired. A clock set back
        // before the start or before the build date also counts as expired.
        return !now.before(getTrialEnd()) || now.getTime() < trialStart || now.before(environment.getBuildDate());
    }

    @Nullable
    public File getFile() {
        return file;
    }

    public void setFile(@Nullable File file) {
        this.file = file;
    }

    // Directory to start the licence file chooser in.
    @Nullable
    public File getDirectory() {
        return file != null ? file.getParentFile() : null;
    }

    @NotNull
    public static String getLicenseType(@NotNull LicenseSettings settings, @NotNull License license) {
        // Order matters: commercial, then non-commercial, then review; the evaluation is named
        // only when no licence type matches.
        if (license.isCommercial()) {
            return "commercial";
        }
        if (license.isFree()) {
            return "non-commercial";
        }
        if (license.isReview()) {
            return "review";
        }
        return settings.isTrial() ? "evaluation" : "none";
    }

    public static boolean isCoveredByTrial(@NotNull LicenseSettings settings, @NotNull License license) {
        // A non-commercial licence is never covered; otherwise the trial must be started and
        // unexpired.
        return !license.isFree() && settings.isTrial() && !settings.isExpired(Environment2.get());
    }
}
