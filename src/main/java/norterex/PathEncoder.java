package norterex;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

// Path names in the precomposed unicode form (NFC) Git stores, as macOS file systems hand out decomposed names.
public final class PathEncoder {
    @NotNull
    public static String encode(@NotNull String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFC);
    }
}
