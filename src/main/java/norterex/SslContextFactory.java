/*
 * Builds a TLS SSLContext from at most one key manager and one trust manager, wrapping each
 * present manager in a one-element array and passing null for each absent one.
 */
package norterex;

import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the SSL contexts of REST connections from a host's trust and key managers.
public class SslContextFactory {
    @NotNull
    public SSLContext createContext(@Nullable KeyManager keyManager, @Nullable TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // SSLContext.init treats a null manager array as a request for the installed default key
        // or trust managers, and the null SecureRandom as a request for the default randomness
        // source.
        context.init(keyManager != null ? new KeyManager[] {keyManager} : null,
                     trustManager != null ? new TrustManager[] {trustManager} : null, null);
        return context;
    }
}
