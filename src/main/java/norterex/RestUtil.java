package norterex;

import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;

// Helpers for REST connections.
final class RestUtil {
    // Lets an HTTPS connection check the server (trust manager, host name verifier) and present a client certificate
    // as the SSL settings for the URL's host say; keyPresent/trustPresent tell whether a client key / stored certificate was found.
    static void configureSsl(@NotNull URLConnection connection, @NotNull SslSettings sslSettings, @NotNull String url,
                             boolean[] keyPresent, boolean[] trustPresent) throws IOException {
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }
        HttpsURLConnection https = (HttpsURLConnection) connection;
        String host = URI.create(url).getHost();
        try {
            https.setSSLSocketFactory(new SslContextFactory().createContext(sslSettings.getKeyManager(host, keyPresent),
                                                                            sslSettings.getTrustManager(host, trustPresent)).getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
        HostnameVerifier verifier = sslSettings.getHostnameVerifier(host);
        if (verifier != null) {
            https.setHostnameVerifier(verifier);
        }
    }
}
