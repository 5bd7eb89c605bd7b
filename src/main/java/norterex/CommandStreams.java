/*
 * Reads and writes the newline-terminated UTF-8 lines that make up the command server protocol.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// Line-based wire format of the command server: every value is one UTF-8 line.
public final class CommandStreams {

    public static String readString(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int b;
        // Reads one byte at a time so that nothing past the newline is consumed, leaving the next
        // line in the stream for the next call.
        while ((b = stream.read()) != '\n') {
            // End of stream with nothing read is an error; after a partial line the partial line
            // is returned, e.g. "ok" then EOF gives "ok".
            if (b < 0) {
                if (buffer.size() == 0) {
                    throw new EOFException("unexpected end of command stream");
                }
                break;
            }
            buffer.write(b);
        }
        String line = buffer.toString(StandardCharsets.UTF_8);
        // Drops a trailing carriage return so CRLF and LF lines read the same.
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    public static long readLong(InputStream stream) throws IOException {
        String value = readString(stream).trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IOException("expected a number, got '" + value + "'");
        }
    }

    public static void writeString(OutputStream stream, String value) throws IOException {
        // Newlines inside the value become spaces so it stays one line, e.g. "a\nb" is sent as "a
        // b".
        stream.write((value.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
