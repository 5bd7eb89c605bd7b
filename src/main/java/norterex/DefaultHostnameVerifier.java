/*
 * Checks a host name against its SSL session by passing both to the default host name verifier of
 * HttpsURLConnection, for any owner settings.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
   final BitbucketSslSettings owner;

   DefaultHostnameVerifier(BitbucketSslSettings owner) {
      this.owner = owner;
   }

   @Override
   public boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
   }
}
