package norterex;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

// A number of a signed licence: a signature, the modulus or the exponent of the public key, or a signed digest.
public final class SignatureBlock {
    private final BigInteger value;

    private SignatureBlock(@NotNull BigInteger value) {
        this.value = value;
    }

    // a Base64 value of a "Key=" or "Signature=" line
    @NotNull
    public static SignatureBlock decode(@NotNull String text) throws IOException {
        try {
            return new SignatureBlock(new BigInteger(1, Base64.getDecoder().decode(text.trim())));
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid signature value", e);
        }
    }

    // the hexadecimal signature lines at the end of a licence file
    @NotNull
    public static SignatureBlock decodeStrict(@NotNull String hex) throws IOException {
        try {
            return new SignatureBlock(new BigInteger(hex, 16));
        } catch (NumberFormatException e) {
            throw new IOException("Invalid signature lines", e);
        }
    }

    // applies the public key (modulus, exponent) to the signature, which yields the signed digest
    @NotNull
    public static SignatureBlock attach(@NotNull SignatureBlock signature, @NotNull BlockResult key) {
        SignatureBlock modulus = (SignatureBlock) key.getFirst();
        SignatureBlock exponent = (SignatureBlock) key.getSecond();
        return new SignatureBlock(signature.value.modPow(exponent.value, modulus.value));
    }

    @NotNull
    public byte[] getDigest() {
        return value.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignatureBlock && value.equals(((SignatureBlock) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
