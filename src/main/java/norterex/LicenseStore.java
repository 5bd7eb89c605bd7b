package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// Where the licence file lives (the settings directory) and how licence files get into it.
public interface LicenseStore {
    void setDirectory(@NotNull File directory);

    boolean canImport(@NotNull File file);

    void importLicense(@NotNull File file) throws IOException, SignatureParseException;
}
