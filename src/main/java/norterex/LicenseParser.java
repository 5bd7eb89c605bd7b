/*
 * Splits licence bytes at the last "signature:" into signed content and a Base64 signature. It
 * verifies the signature with the LicenseValidator before reading any field, then turns the
 * content lines into a key/value map for License.fromFields.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Reads a licence file: "key: value" lines followed by a "signature:" line (Base64) that signs
// all bytes before it; the signature is checked by the LicenseValidator.
public class LicenseParser {
    private static final String SIGNATURE_KEY = "signature:";

    @NotNull
    public License parse(@NotNull byte[] data, @NotNull LicenseValidator validator) throws SignatureParseException {
        final String text = new String(data, StandardCharsets.UTF_8);
        // lastIndexOf keeps an earlier "signature:" inside a field from splitting the file too
        // soon; the signed content ends right before the key.
        final int signatureStart = text.lastIndexOf(SIGNATURE_KEY);
        if (signatureStart < 0) {
            throw new SignatureParseException("The license is not signed.");
        }
        final byte[] content = text.substring(0, signatureStart).getBytes(StandardCharsets.UTF_8);
        final byte[] signature;
        try {
            // The MIME decoder skips line breaks, so a signature wrapped over several lines still
            // decodes.
            signature = Base64.getMimeDecoder().decode(text.substring(signatureStart + SIGNATURE_KEY.length()).trim());
        } catch (IllegalArgumentException e) {
            throw new SignatureParseException("The license signature is malformed.", e);
        }
        validator.verify(content, signature);

        final Map<String, String> fields = new HashMap<>();
        for (String line : new String(content, StandardCharsets.UTF_8).split("\r?\n")) {
            final int colon = line.indexOf(':');
            // Lines without a key before the colon are skipped. The split is at the first colon,
            // so "time: 10:30" gives key "time" and value "10:30", and a repeated key keeps its
            // last value.
            if (colon > 0) {
                fields.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return License.fromFields(fields);
    }
}
