package norterex;

import org.jetbrains.annotations.NotNull;

// Which confirmations the user has switched off ("don't ask again"), by key.
public interface ConfirmOptions {
    boolean isConfirmationSuppressed(@NotNull String key);
}
