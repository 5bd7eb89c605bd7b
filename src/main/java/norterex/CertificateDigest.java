/*
 * Decides whether a server or client certificate chain is trusted for a REST connection. A client
 * chain goes straight to the JVM's default trust manager. For a server chain, the SHA-1
 * fingerprint of the leaf certificate is checked first, then the default trust manager, and only
 * when that rejects the chain is the user asked through a warning dialog. A fingerprint the user
 * accepts is kept on the instance, so later checks through the same object pass without asking
 * again.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Trust manager of a hosting provider's REST connection: trusts what the JVM trusts, a server certificate
// with the pinned SHA-1 fingerprint, or (after asking the user) an otherwise unknown certificate.
public final class CertificateDigest implements X509TrustManager {
    @Nullable
    private final String pinnedFingerprint;
    @NotNull
    private final String host;
    private final boolean pinned;
    @NotNull
    private final CertificateStore window;
    @Nullable
    private String acceptedFingerprint;

    public CertificateDigest(@Nullable String pinnedFingerprint, @NotNull String host, boolean pinned,
                             @NotNull SslContextFactory sslFactory, @NotNull CertificateStore window) {
        this.pinnedFingerprint = pinnedFingerprint;
        this.host = host;
        this.pinned = pinned;
        this.window = window;
    }

    // the colon separated hex digest (e.g. "SHA", "MD5") of the certificate's encoded form
    @NotNull
    public static String compute(@NotNull X509Certificate certificate, @NotNull String algorithm) {
        try {
            // Builds the digest of the certificate's DER encoding. An unknown algorithm name or an
            // encoding failure becomes an unchecked IllegalStateException rather than a checked
            // exception.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
            StringBuilder text = new StringBuilder();
            for (byte b : digest) {
                if (text.length() > 0) {
                    text.append(':');
                }
                // The mask turns the signed byte into 0..255 and the format gives two uppercase
                // hex digits, so the bytes 0x0A and -1 become "0A:FF".
                text.append(String.format("%02X", b & 0xff));
            }
            return text.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot compute the " + algorithm + " digest of a certificate", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the leaf certificate chain[0] is fingerprinted, and "SHA" selects SHA-1 in the
        // standard providers.
        String fingerprint = compute(chain[0], "SHA");
        // The && binds before the ||, so the pinned fingerprint counts only when pinned is set,
        // case-insensitively. A fingerprint accepted earlier passes on its own. A null pinned or
        // accepted value never matches.
        if (pinned && fingerprint.equalsIgnoreCase(pinnedFingerprint) || fingerprint.equals(acceptedFingerprint)) {
            return;
        }
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (!askUser(chain[0], fingerprint)) {
                throw e;
            }
            // Remembered after a yes, so the next check of the same certificate returns early
            // without a dialog.
            acceptedFingerprint = fingerprint;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Without a usable default trust manager, no issuers are advertised.
            return new X509Certificate[0];
        }
    }

    private boolean askUser(@NotNull X509Certificate certificate, @NotNull String fingerprint) {
        // The one-element array lets the lambda hand the answer back, since a lambda cannot assign
        // a local variable of the enclosing method.
        boolean[] accepted = new boolean[1];
        Resolver.syncExec(() -> {
            // getWindow falls back to a hidden shell, so the dialog has a parent even when no
            // window is open.
            Shell shell = window.getWindow();
            MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES | SWT.NO);
            box.setText("Untrusted Certificate");
            box.setMessage("The SSL certificate of " + host + " is not trusted.\n\n"
                           + "Subject: " + certificate.getSubjectX500Principal().getName() + "\n"
                           + "SHA-1 fingerprint: " + fingerprint + "\n\n"
                           + "Do you want to accept it for this connection?");
            accepted[0] = box.open() == SWT.YES;
        });
        return accepted[0];
    }

    @NotNull
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JVM's default trust store.
            factory.init((KeyStore) null);
            // A new factory is created on every call, and the first X509 trust manager it returns
            // is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new CertificateException("No X509 trust manager available");
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
