package norterex;

import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The SSL contexts of a hosting account's REST connections: with the configured client certificate keys
// unless a request brings its own.
public final class OAuthCredentials extends SslContextFactory {
    @Nullable
    private final KeyManager clientKeys;

    public OAuthCredentials(@Nullable KeyManager clientKeys, @NotNull CertificateStore window) {
        this.clientKeys = clientKeys;
    }

    @NotNull
    @Override
    public SSLContext createContext(@Nullable KeyManager keyManager, @Nullable TrustManager trustManager) throws GeneralSecurityException {
        return super.createContext(keyManager != null ? keyManager : clientKeys, trustManager);
    }
}
