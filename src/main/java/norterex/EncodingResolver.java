package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Picks the charset text files are read with: the configured encoding if the JVM supports it, else the fallback.
public final class EncodingResolver {
    @NotNull
    public static Charset resolve(@Nullable String encoding, @NotNull String fallback) {
        return encoding != null && Charset.isSupported(encoding) ? Charset.forName(encoding) : Charset.forName(fallback);
    }
}
