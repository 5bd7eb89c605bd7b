package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks the user for a two-factor security code (e.g. GitHub's), for the named server or account.
public interface CodeProvider {
    @Nullable
    String promptSecurityCode(@NotNull String name);
}
