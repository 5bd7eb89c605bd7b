/*
 * Reads through the wrapped stream and writes each byte it returns to the copy stream as it goes.
 * Bytes passed over by skip are not read here and so are not copied.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

// An input stream that writes a copy of all bytes read to an output stream.
final class CopyingInputStream extends FilterInputStream {
    private final OutputStream copy;

    CopyingInputStream(@NotNull InputStream in, @NotNull OutputStream copy) {
        super(in);
        this.copy = copy;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // -1 marks the end of the stream and is not a byte, so nothing is written.
        if (b >= 0) {
            copy.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        // count is -1 at the end of the stream and 0 for a zero length, and in both cases nothing
        // is copied.
        if (count > 0) {
            copy.write(buffer, offset, count);
        }
        return count;
    }
}
