/*
 * Sends each write, flush and close on to two streams, always to the first before the second, so
 * both get the same bytes in the same order.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

// Writes everything to two streams.
public final class TeeOutputStream extends OutputStream {

    private final OutputStream first;
    private final OutputStream second;

    public TeeOutputStream(@NotNull OutputStream first, @NotNull OutputStream second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void write(int b) throws IOException {
        first.write(b);
        second.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        first.write(b, off, len);
        second.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        first.flush();
        second.flush();
    }

    @Override
    public void close() throws IOException {
        // The second stream is closed in finally, so it is closed even when closing the first
        // throws; if both throw, the second's exception is the one that propagates.
        try {
            first.close();
        } finally {
            second.close();
        }
    }
}
