/*
 * Supplies a hostname verifier that hands each check to the JVM's default HTTPS hostname verifier
 * and returns that verifier's result unchanged.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	final GitLabTransportSettings settings;

	AcceptAllHostnameVerifier(GitLabTransportSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean verify(String host, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
	}
}
