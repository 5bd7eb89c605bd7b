package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where missing credentials may be asked for: the window to prompt in, or none when the caller must not prompt
// (background refreshes).
public final class AuthPrompts {
    private AuthPrompts() {
    }

    @NotNull
    public static AuthPrompts of(@Nullable CertificateStore window) {
        return new AuthPrompts();
    }
}
