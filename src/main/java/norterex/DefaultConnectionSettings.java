package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// SSL settings of a REST connection with a user login and no client certificate; subclasses make the trust manager
// and host name verifier for a host.
public abstract class DefaultConnectionSettings implements SslSettings {
    @NotNull
    public abstract String getUserName(@NotNull String url);

    @NotNull
    public abstract String getPassword(@NotNull String url);

    @Nullable
    public abstract TrustManager createTrustManager(@NotNull String domain, boolean[] changed);

    @Nullable
    public abstract HostnameVerifier createHostnameVerifier(@NotNull String host);

    @Override
    @Nullable
    public TrustManager getTrustManager(@NotNull String host, boolean[] certificatePresent) {
        return createTrustManager(host, certificatePresent);
    }

    @Override
    @Nullable
    public HostnameVerifier getHostnameVerifier(@NotNull String host) {
        return createHostnameVerifier(host);
    }

    @Override
    @Nullable
    public KeyManager getKeyManager(@NotNull String host, boolean[] certificatePresent) {
        return null;
    }

    // no certificate is stored for a host
    @Override
    public boolean verifyHost(@NotNull String host, @Nullable String hash) {
        return false;
    }
}
