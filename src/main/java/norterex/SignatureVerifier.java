/*
 * Checks that a text resource of key=value lines carries a valid signature block, and returns its
 * parsed headers. parseSigned reads the lines, feeds them into two digests, and collects either a
 * trailing run of 80-character lines or a keyed signature value. verifyStream then attaches this
 * instance's payload and key blocks to that signature, with the result memoised in a shared cache.
 * It compares the stored digest with the matching computed one. parseArchive first tries zip
 * entries and then falls back to reading the source as plain text.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

public final class SignatureVerifier {
    /**
     * Shared by all instances and guarded by synchronizing on the map itself. Entries are only
     * ever added, never removed.
     */
    private static final Map CACHE = new HashMap();
    private final SignatureBlock payload;
    private final SignatureBlock key;
    /**
     * Chooses the signature form. True demands a trailing run of 80-character lines, checked
     * against a digest of the header lines only. False demands a keyed signature line, checked
     * against a digest of every line except signature lines.
     */
    private final boolean required;

    public static String getSignatureKey() {
        return "Signature";
    }

    // yields "Key"
    public static String getEntryKey() {
        return "java.awt.event.KeyEvent".substring(15, 18);
    }

    /**
     * Copies the first len bytes of the finished digest, leaving zeros past a shorter digest. It
     * then forces the top two bits of the first byte to 01, so stored digests must carry the same
     * change. digest() also resets the MessageDigest for reuse. len must be at least 1.
     */
    public static byte[] truncatedDigest(MessageDigest digest, int len) {
        byte[] copy = new byte[len];
        byte[] fullDigest = digest.digest();
        int realLen = Math.min(copy.length, fullDigest.length);

        for (int i = 0; i < realLen; ++i) {
            copy[i] = fullDigest[i];
        }

        // clear the highest bit and set the second highest one of the first byte
        copy[0] &= 127;
        copy[0] |= 64;
        return copy;
    }

    /**
     * The stored digest must equal the adjusted 16-byte value exactly, since MessageDigest.isEqual
     * fails on any length difference. A missing stored digest also counts as a mismatch.
     */
    public static void checkDigest(SignatureBlock block, MessageDigest digest) throws SignatureMismatchException {
        byte[] fileDigest = block.getDigest();
        byte[] realDigest = truncatedDigest(digest, 16);
        if (fileDigest == null || !MessageDigest.isEqual(fileDigest, realDigest)) {
            throw new SignatureMismatchException();
        }

    }

    /**
     * A missing algorithm is reported as a parse error, so callers handle it like a malformed
     * resource.
     */
    public static MessageDigest createDigest() throws SignatureParseException {
        try {
            return MessageDigest.getInstance("byte".substring(0, 3).replace('b', 'S').replace('y', 'H')
                    .replace('t', 'A'));
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureParseException(e);
        }
    }

    /**
     * The whole stream is buffered first, because the charset depends on a leading header that
     * must be inspected before any decoding.
     */
    public static BufferedReader openReader(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        byte[] content = out.toByteArray();
        String charsetName = detectCharset(content);
        return openCharsetReader(content, charsetName);
    }

    public static BufferedReader openCharsetReader(byte[] content, String charsetName) {
        try {
            // The digests see each line as this reader returns it, not the raw bytes of the
            // resource.
            CommentAwareReader reader = new CommentAwareReader(new InputStreamReader(new ByteArrayInputStream(content), charsetName));
            reader.setCommentPrefix("#");
            reader.setTrimLines(true);
            reader.setSkipEmptyLines(true);
            return reader;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked ApiException, unlike the checked parse
            // errors used elsewhere.
            throw new ApiException(e);
        }
    }

    public static String detectCharset(byte[] content) {
        int apiVersion = detectFormatVersion(content);
        return charsetFor(apiVersion);
    }

    /**
     * Each line is encoded as Cp1252 whatever charset was used to read it, and no separator is
     * added between lines. For example, lines "ab" and "c" digest the same as "abc".
     */
    public static void updateDigest(String stringToDigest, MessageDigest digest) throws SignatureParseException {
        byte[] bytes;
        try {
            bytes = stringToDigest.getBytes("Cp1252");
        } catch (UnsupportedEncodingException e) {
            throw new SignatureParseException(e);
        }

        digest.update(bytes);
    }

    /**
     * Stops at the first read that returns no bytes. The output is flushed even on failure, and
     * the input is left open.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[65536];
            int count = input.read(buffer);

            while (count > 0) {
                output.write(buffer, 0, count);
                count = input.read(buffer);
            }
        } finally {
            output.flush();
        }

    }

    public static ParsedSignature parseSigned(InputStream stream, boolean isFile, MessageDigest fileDigest, MessageDigest payloadDigest) throws SignatureParseException {
        ParsedSignature result = new ParsedSignature();
        String sigLabel = getSignatureKey();
        String magicLabel = getEntryKey();
        SignatureBlock decodedBlock = null;
        // collects consecutive lines of exactly 80 characters without '='
        StringBuilder sigLines = new StringBuilder();

        try {
            BufferedReader reader = openReader(stream);

            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // 61 is '='. A line without '=' that is exactly 80 characters extends the current
                // run, and any other line restarts it. So only the unbroken run that ends at the
                // last line survives.
                int sepIndex = line.indexOf(61);
                if (sepIndex < 0) {
                    if (line.length() != 80) {
                        sigLines = new StringBuilder();
                    } else {
                        sigLines.append(line);
                    }

                    // These lines, including the collected signature lines, go into fileDigest
                    // only, never into payloadDigest.
                    updateDigest(line, fileDigest);
                } else {
                    sigLines = new StringBuilder();
                    String key = line.substring(0, sepIndex);
                    String value = line.substring(sepIndex + 1);
                    // Both signature labels set decodedBlock and feed neither digest. If several
                    // appear, the last one wins.
                    if (key.equals(sigLabel)) {
                        decodedBlock = SignatureBlock.decode(value);
                    } else if (key.equals(magicLabel)) {
                        decodedBlock = SignatureBlock.decode(value);
                    } else {
                        // Every other key=value line feeds both digests and is kept as a header.
                        updateDigest(line, fileDigest);
                        updateDigest(line, payloadDigest);
                        result.addHeader(key, value);
                    }
                }
            }
        } catch (IOException e) {
            throw new SignatureParseException(e);
        }

        // When isFile is set, the surviving run goes through StringUtil.leftPad with "0" and is
        // strictly decoded as the body block. A decode failure is reported as a mismatch.
        if (isFile && sigLines.length() > 0) {
            String sigText = sigLines.toString();
            String paddedLines = StringUtil.leftPad(sigText, "0", false, true);

            SignatureBlock sigBlock;
            try {
                sigBlock = SignatureBlock.decodeStrict(paddedLines);
            } catch (IOException e) {
                throw new SignatureMismatchException();
            }

            result.setBodyBlock(sigBlock);
        } else {
            // Without such a run, isFile always fails. Otherwise a keyed signature line is
            // required.
            if (isFile || decodedBlock == null) {
                throw new SignatureMismatchException();
            }

            result.setEntryBlock(decodedBlock);
        }

        return result;
    }

    @NotNull
    private static SignatureBlock cachedSignedBlock(SignatureBlock unsigned, SignatureBlock payload, SignatureBlock signature) {
        SignatureBlock signedBlock;
        synchronized (CACHE) {
            CommentsResult key = new CommentsResult(unsigned, payload, signature);
            signedBlock = (SignatureBlock) CACHE.get(key);
            if (signedBlock == null) {
                BlockResult unsignedWrapper = new BlockResult(payload, signature);
                signedBlock = SignatureBlock.attach(unsigned, unsignedWrapper);
                CACHE.put(key, signedBlock);
            }
        }

        return signedBlock;
    }

    public SignatureVerifier(@NotNull SignatureBlock payload, @NotNull SignatureBlock key, boolean required) {
        super();
        this.payload = payload;
        this.key = key;
        this.required = required;
    }

    public BlockResult parseArchive(StreamSource reference) throws IOException, SignatureParseException {
        try (ZipInputStream zipStream = new ZipInputStream(reference.createStream())) {
            for (ZipEntry entry = zipStream.getNextEntry(); entry != null; entry = zipStream.getNextEntry()) {
                String name = entry.getName();
                // 47 is '/'. Entries whose last '/' comes after the second character are skipped.
                if (name.lastIndexOf(47) > 1) {
                    continue;
                }

                try {
                    // Each entry is read from the shared zip stream. The first entry that verifies
                    // is returned, and one that throws SignatureParseException gives way to the
                    // next.
                    return this.parseStream(new ArchiveEntryStream(zipStream));
                } catch (SignatureParseException e) {
                    // try the next entry
                }
            }
        } catch (IOException e) {
            // not readable as archive, read the plain stream below
        }

        // Reached when no entry produced a result or reading the zip failed. The source must
        // therefore be able to create a fresh stream a second time. Errors here propagate.
        try (InputStream fallbackStream = reference.createStream()) {
            return this.parseStream(fallbackStream);
        }
    }

    /**
     * Both digests must be fresh on every call, because parsing feeds them and checkDigest
     * finishes them.
     */
    public ParsedSignature verifyStream(InputStream mayBeSigned) throws SignatureParseException {
        MessageDigest fileDigest = createDigest();
        MessageDigest payloadDigest = createDigest();
        ParsedSignature block = parseSigned(mayBeSigned, this.required, fileDigest, payloadDigest);
        SignatureBlock signature = block.getBodyBlock();
        SignatureBlock bodySignature = block.getEntryBlock();
        // When required, the body block is checked against payloadDigest, which covers header
        // lines only. Otherwise the keyed block is checked against fileDigest, which also covers
        // lines without '='. The parsed result is returned only when the check passes.
        if (this.required && signature != null) {
            signature = cachedSignedBlock(signature, this.payload, this.key);
            checkDigest(signature, payloadDigest);
        } else {
            if (this.required || bodySignature == null) {
                throw new SignatureMismatchException();
            }

            bodySignature = cachedSignedBlock(bodySignature, this.payload, this.key);
            checkDigest(bodySignature, fileDigest);
        }

        return block;
    }

    private BlockResult parseStream(InputStream stream) throws SignatureParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
        // Every byte the parser pulls passes through CopyingInputStream with this buffer, whose
        // contents become the resource bytes in the result.
        CopyingInputStream in = new CopyingInputStream(stream, out);
        ParsedSignature block = this.verifyStream(in);
        byte[] resource = out.toByteArray();
        return new BlockResult(block, resource);
    }

    // reads the digit of a leading "Format=N" header, defaults to 1
    private static int detectFormatVersion(byte[] content) {
        // At least eight bytes are needed so that content[7] exists.
        if (content.length < 8) {
            return 1;
        } else {
            String prefix = new String(content, 0, 7);
            boolean v1 = prefix.equals("Format=");
            if (!v1) {
                return 1;
            } else {
                // 48 is '0', so the eighth byte is read as a single digit. A non-digit gives some
                // other number, which charsetFor treats as not 1.
                return content[7] - 48;
            }
        }
    }

    private static String charsetFor(int apiVersion) {
        // Version 1, which includes resources without the header, is read as ISO-8859-1. Any other
        // value is read as UTF-8.
        if (apiVersion == 1) {
            return "ISO-8859-1";
        } else {
            return "UTF-8";
        }
    }
}
