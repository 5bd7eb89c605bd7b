/*
 * Verifies SHA256withRSA signatures with an RSA public key that is read from a classpath resource
 * on each verify call. A missing or unreadable key, or a mismatching signature, is reported as
 * SignatureParseException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

// Verifies the vendor signature of a licence with the vendor's public key, a resource of the
// product build. This build carries no vendor key, so no signature verifies.
public class LicenseValidator {
    public static final String KEY_RESOURCE = "/norterex/license-public.key";

    public void verify(@NotNull byte[] content, @NotNull byte[] signature) throws SignatureParseException {
        // The key is loaded on every call and not cached; a missing resource fails before any
        // signature work.
        final PublicKey key = loadKey();
        try {
            final Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content);
            if (!verifier.verify(signature)) {
                throw new SignatureParseException("The license signature is not valid.");
            }
        } catch (GeneralSecurityException e) {
            // Errors such as an invalid key or malformed signature bytes become the same exception
            // type as a mismatch.
            throw new SignatureParseException("The license signature could not be verified.", e);
        }
    }

    private static PublicKey loadKey() throws SignatureParseException {
        try (InputStream in = LicenseValidator.class.getResourceAsStream(KEY_RESOURCE)) {
            if (in == null) {
                throw new SignatureParseException("No vendor key is available to verify the license signature.");
            }
            // The resource holds a Base64 X.509 public key; the MIME decoder tolerates line breaks
            // in it.
            final byte[] encoded = Base64.getMimeDecoder().decode(in.readAllBytes());
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new SignatureParseException("The vendor key could not be read.", e);
        }
    }
}
