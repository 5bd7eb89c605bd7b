/*
 * Holds a realm plus MD5 and SHA fingerprint strings for an X.509 certificate, built either from a
 * certificate through CertificateDigest or empty so that read can fill it. write and read move the
 * same three values through PropWriter and PropReader. sameFingerprint and isComplete work only on
 * the stored strings and never look at a certificate again.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CertificateCredentials implements Storable, RealmCredentials {

    private String realm;
    private String md5;
    private String sha;

    /**
     * Both digests must match. An instance whose md5 or sha is still null, such as one from
     * createEmpty before read, makes the equals call throw NullPointerException.
     */
    public static boolean sameFingerprint(CertificateCredentials certificate1, CertificateCredentials certificate2) {
        boolean sameMd5 = certificate1.getMd5().equals(certificate2.getMd5());
        boolean sameSha = certificate1.getSha().equals(certificate2.getSha());
        return sameMd5 && sameSha;
    }

    public static Storable createEmpty() {
        return new CertificateCredentials(null, null, null);
    }

    public static CertificateCredentials fromCertificate(String realm, X509Certificate certificate) {
        return new CertificateCredentials(realm, CertificateDigest.compute(certificate, "MD5"), CertificateDigest.compute(certificate, "SHA"));
    }

    private CertificateCredentials(@Nullable String realm, @Nullable String md5, @Nullable String sha) {
        this.realm = realm;
        this.md5 = md5;
        this.sha = sha;
    }

    @Override
    public String toString() {
        return realm + " (md5=" + md5 + ";sha=" + sha + ')';
    }

    @Override
    public String getRealm() {
        return realm;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha() {
        return sha;
    }

    /**
     * An instance from createEmpty stays incomplete until read has supplied all three values.
     */
    public boolean isComplete() {
        return realm != null && md5 != null && sha != null;
    }

    @Override
    public void write(@NotNull PropWriter writer) {
        writer.writeString("realm", realm);
        writer.writeString("md5", md5);
        writer.writeString("sha", sha);
    }

    @Override
    public void read(@NotNull PropReader reader) throws PropertyException {
        // The inner readString supplies the default for "realm", so a stored "url" entry is used
        // when "realm" is absent, and the current value is kept when neither key is present.
        realm = reader.readString("realm", reader.readString("url", realm));
        md5 = reader.readString("md5", md5);
        sha = reader.readString("sha", sha);
    }
}
