package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Read access to the installed licence for the parts of the program that show or check it.
public interface LicenseInfo {
    @NotNull
    License getLicense();

    // When the installed licence ends, null if it does not.
    @Nullable
    Date getExpirationDate();

    // Whether the licence allows GitHub Enterprise and similar self-hosted servers: an installed, unexpired licence
    // that is not the non-commercial one.
    default boolean supportsEnterprise() {
        License license = getLicense();
        return license.isInstalled() && !license.isFree() && !license.isExpired(new Date());
    }

    // Whether no licence is installed, so the program reminds the user to register.
    default boolean isUnregistered() {
        return !getLicense().isInstalled();
    }

    // Things about the licence the user should know.
    @NotNull
    List<String> getWarnings();
}
