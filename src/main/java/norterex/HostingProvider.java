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

    // whether a remote for the upstream repository is to be created (as chosen last time)
    boolean getDefaultCreateRemote();

    void setCreateRemote(boolean createRemote);
}
