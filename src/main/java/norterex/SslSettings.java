/*
 * Declares the per-host SSL policy of a connection: which trust manager, key manager and host name
 * verifier to use for a host, and whether a host is accepted for a given hash, which may be null.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How the SSL connections to one host are checked.
public interface SslSettings {
    @Nullable
    TrustManager getTrustManager(@NotNull String host, boolean[] certificatePresent);

    @Nullable
    HostnameVerifier getHostnameVerifier(@NotNull String host);

    @Nullable
    KeyManager getKeyManager(@NotNull String host, boolean[] certificatePresent);

    boolean verifyHost(@NotNull String host, @Nullable String hash);
}
