/*
 * Adapts a LicenseManager to LicenseInfo by asking the manager for the licence on every call
 * instead of keeping a copy. It also derives the user-facing warnings from that licence.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// LicenseInfo backed by the licence manager, so it always reflects the installed licence.
public final class LicenseInfoAdapter implements LicenseInfo {
    private final LicenseManager manager;

    public LicenseInfoAdapter(@NotNull LicenseManager manager) {
        this.manager = manager;
    }

    @NotNull
    @Override
    public License getLicense() {
        return manager.getLicense();
    }

    @Nullable
    @Override
    public Date getExpirationDate() {
        // A null expiry passes through as "does not end".
        return manager.getLicense().getExpiry();
    }

    @NotNull
    @Override
    public List<String> getWarnings() {
        final License license = manager.getLicense();
        final List<String> warnings = new ArrayList<>();
        final Date supportUntil = license.getSupportUntil();
        // Only a commercial licence whose support date lies strictly before now warns; without a
        // support date there is no warning.
        if (license.isCommercial() && supportUntil != null && supportUntil.before(new Date())) {
            warnings.add("The support period of your license has ended; this version may not be covered by your license.");
        }
        final String registration = ProductInfo.getRegistration();
        if (license.isFree() && license.getEmail() != null && registration != null && !license.getEmail().equalsIgnoreCase(registration)) {
            warnings.add("Your non-commercial license is registered for " + license.getEmail() + ", but your Git e-mail address is " + registration + ".");
        }
        return warnings;
    }
}
