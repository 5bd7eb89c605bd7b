/*
 * Supplies the TLS parts used for Bitbucket connections. The trust manager is built from a fixed
 * fingerprint string plus the shared SSL factory and certificate store, and the hostname verifier
 * wraps these settings. No client key manager is offered, and verifyHost rejects every host.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BitbucketSslSettings implements SslSettings {
  final SslContextFactory sslFactory;
  final CertificateStore certificates;

  BitbucketSslSettings(SslContextFactory sslFactory, CertificateStore certificates) {
    this.sslFactory = sslFactory;
    this.certificates = certificates;
  }

  @Override
  @Nullable
  public TrustManager getTrustManager(@NotNull String host, boolean[] certificatePresent) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The certificatePresent array is not written here; the fixed string, the host, the true
      // flag, the factory and the store are all handed to CertificateDigest, which does the
      // checking.
      return new CertificateDigest("46:DE:34:E7:9B:18:CD:7F:AE:FD:8B:E3:BC:F4:1A:5E:38:D7:AC:24", host, true, this.sslFactory, this.certificates);
    }
  }

  @Override
  @Nullable
  public HostnameVerifier getHostnameVerifier(@NotNull String host) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The verifier is given this settings object.
      return new DefaultHostnameVerifier(this);
    }
  }

  @Override
  @Nullable
  public KeyManager getKeyManager(@NotNull String host, boolean[] certificatePresent) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A null key manager means no client certificate is presented.
      return null;
    }
  }

  @Override
  public boolean verifyHost(@NotNull String host, @Nullable String hash) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Returns false for every host and hash, whatever their values.
      return false;
    }
  }
}
