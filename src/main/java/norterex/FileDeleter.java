package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// Deletes files (and directories with their content) that are no longer needed; failures are logged.
public final class FileDeleter {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.files");

    // true when the file is gone afterwards
    public static boolean delete(@NotNull File file) {
        if (!file.exists()) {
            return true;
        }
        try {
            EnvVarParser.deleteRecursively(file);
            return true;
        } catch (IOException e) {
            LOG.warn("Could not delete " + file, e);
            return false;
        }
    }
}
