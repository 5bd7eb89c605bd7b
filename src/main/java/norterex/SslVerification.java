/*
 * Replaces the JVM-wide HTTPS defaults of HttpsURLConnection with a socket factory that accepts
 * every certificate chain and a verifier that accepts every host name. It logs a warning once both
 * are installed, and an error if no TLS context could be created.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// Turns off certificate and host name verification for HTTPS connections (only on the user's explicit request: http.ssl.noVerify).
public final class SslVerification {

    public static void disable() {
        // Every chain is accepted, client or server, because both check methods return without
        // throwing; the issuer list is empty but never null.
        final TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {trustAll}, null);
            // The default socket factory and hostname verifier are picked up by HttpsURLConnection
            // instances created after this call, process-wide.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
            LoggerFactory.getLogger("norterex.ssl").warn("SSL certificate verification is disabled");
        } catch (GeneralSecurityException e) {
            LoggerFactory.getLogger("norterex.ssl").error("could not disable SSL verification", e);
        }
    }
}
