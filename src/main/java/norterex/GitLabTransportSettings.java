/*
 * Connection settings for GitLab requests. They supply no user name or password, build the trust
 * manager as a CertificateDigest that can pin a certificate fingerprint, and check hostnames with
 * the JVM's default verifier.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitLabTransportSettings extends DefaultConnectionSettings {
	final boolean pinCertificate;
	final GitLabProjectLister lister;

	GitLabTransportSettings(GitLabProjectLister lister, boolean pinCertificate) {
		this.lister = lister;
		this.pinCertificate = pinCertificate;
	}

	@Override
	@NotNull
	public String getUserName(@NotNull String url) {
		// Throws for every URL, so callers cannot get basic credentials from these settings;
		// getPassword below behaves the same way.
		throw new ApiException();
	}

	@Override
	@NotNull
	public String getPassword(@NotNull String url) {
		throw new ApiException();
	}

	@Override
	@Nullable
	public TrustManager createTrustManager(@NotNull String domain, boolean[] changed) {
		// Only the default gitlab.com domain gets a pinned certificate fingerprint.
		return new CertificateDigest(
				pinCertificate ?
						"25:ED:86:ED:CA:4F:40:07:B4:AC:68:FF:DE:D5:C4:36:0C:1D:3A:83" :
						null, domain, pinCertificate,
				lister.certificateStore, lister.reporter);
	}

	@Override
	@Nullable
	public HostnameVerifier createHostnameVerifier(@NotNull String host) {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
