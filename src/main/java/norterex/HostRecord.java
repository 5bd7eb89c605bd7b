package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A configured host of a hosting provider: provider name, host name and account.
public final class HostRecord {

    private final String providerName;
    private final String hostName;
    private final String account;

    public HostRecord(@NotNull String providerName, @NotNull String hostName, @Nullable String account) {
        this.providerName = providerName;
        this.hostName = hostName;
        this.account = account;
    }

    @NotNull
    public String getProviderName() {
        return providerName;
    }

    @NotNull
    public String getHostName() {
        return hostName;
    }

    @Nullable
    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return account != null ? account + "@" + hostName : hostName;
    }
}
