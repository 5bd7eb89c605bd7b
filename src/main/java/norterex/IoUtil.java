package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

// Stream and file helpers.
public final class IoUtil {
    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        in.transferTo(out);
    }

    // a written temporary copy (e.g. of an old revision) is made read-only, so tools do not offer to save it
    public static void finish(@NotNull File file, @NotNull NamedLogger log) {
        if (!file.setReadOnly()) {
            log.warn("Could not make " + file + " read-only");
        }
    }
}
