package norterex;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Picks the charset text files are read with: the configured encoding if the JVM supports it, else the fallback.
public final class EncodingResolver {
    @NotNull
    public static Charset resolve(@Nullable String encoding, @NotNull String fallback) {
        return encoding != null && isSupported(encoding) ? Charset.forName(encoding) : Charset.forName(fallback);
    }

    private static boolean isSupported(@NotNull String name) {
        try {
            return Charset.isSupported(name);
        } catch (IllegalCharsetNameException e) {
            return false;
        }
    }
}
