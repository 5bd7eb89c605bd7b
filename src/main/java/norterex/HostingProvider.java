package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A configured hosting provider account (GitHub, ...).
public interface HostingProvider extends Storable {

    @NotNull
    String getProviderName();

    boolean isConfigured();

    boolean isEnabled();

    @Nullable
    AuthInfo getAuthentication();
}
