/*
 * Wraps the license settings with reminder state kept only in this object, so lastShown and
 * acknowledged start over for every new instance.
 */
package norterex;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// The running evaluation as the reminder sees it: shown at most once a day until acknowledged.
public final class EvaluationInfo {
    private final LicenseSettings settings;
    private long lastShown;
    private boolean acknowledged;

    public EvaluationInfo(@NotNull LicenseSettings settings) {
        this.settings = settings;
    }

    public boolean isActive() {
        // lastShown starts at 0, so the first check passes the one-day gap of 86,400,000 ms. After
        // that, markShown must be called for the gap to take effect.
        return settings.isTrial() && !settings.isExpired(Environment2.get()) && !acknowledged
            && System.currentTimeMillis() - lastShown >= TimeUnit.DAYS.toMillis(1);
    }

    public void markShown() {
        lastShown = System.currentTimeMillis();
    }

    public void acknowledge() {
        acknowledged = true;
    }

    @NotNull
    public Date getExpiry() {
        return settings.getTrialEnd();
    }
}
