package norterex;

import org.jetbrains.annotations.NotNull;

// The tags operations are marked with (Operation.withTag).
public final class OperationTags {
    // the tag of an operation of the given kind (e.g. "commit") started in the window
    @NotNull
    public static String forWindow(@NotNull String kind, @NotNull CertificateStore window) {
        return kind + "@" + Integer.toHexString(System.identityHashCode(window));
    }
}
