package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Answers which licence is installed and in what state it is.
public interface LicenseManager {
    @NotNull
    LicenseStatus getStatus(@NotNull LicenseSettings settings, boolean reload);

    @Nullable
    byte[] getStoredLicense();

    @NotNull
    License getLicense();

    boolean isReview();

    // Checks the licence data and stores it as the installed licence.
    void install(@NotNull byte[] data) throws IOException, SignatureParseException;
}
