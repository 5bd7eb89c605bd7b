/*
 * Immutable record of a configured host; account and token may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A configured host of a hosting provider: provider name, host name, account and access token.
public final class HostRecord {

    private final String providerName;
    private final String hostName;
    private final String account;
    private final String token;

    public HostRecord(@NotNull String providerName, @NotNull String hostName, @Nullable String account, @Nullable String token) {
        this.providerName = providerName;
        this.hostName = hostName;
        this.account = account;
        this.token = token;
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

    @Nullable
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return account != null ? account + "@" + hostName : hostName;
    }
}
