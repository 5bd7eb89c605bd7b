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

    // Things about the licence the user should know.
    @NotNull
    List<String> getWarnings();
}
