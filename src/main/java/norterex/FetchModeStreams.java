/*
 * Supplies a process's streams: an empty stdin, and stdout and stderr streams that buffer bytes,
 * drop carriage returns, and hand each newline-terminated line, decoded as UTF-8, to the shared
 * line logger.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

// Streams of a command without input whose stdout and stderr are split into lines for a line logger.
final class FetchModeStreams implements StreamProvider {
    private final LineLogger logger;

    FetchModeStreams(@NotNull LineLogger logger) {
        this.logger = logger;
    }

    @Override
    public OutputStream getStdout() {
        // Each call returns a new buffer, so stdout and stderr bytes never mix within one line.
        return new LineStream();
    }

    @Override
    public OutputStream getStderr() {
        return new LineStream();
    }

    @Override
    public InputStream getStdin() {
        return new ByteArrayInputStream(new byte[0]);
    }

    // passes each complete line on; the last incomplete one when closed
    private final class LineStream extends ByteArrayOutputStream {
        @Override
        public synchronized void write(int b) {
            // For the bytes of "a\r\nb", the logger gets "a" at the newline, while "b" waits in
            // the buffer until close.
            if (b == '\n') {
                flushLine();
            } else if (b != '\r') {
                super.write(b);
            }
        }

        @Override
        public synchronized void write(byte[] bytes, int offset, int length) {
            // Routed byte by byte through write(int), so bulk writes get the same line splitting.
            for (int i = offset; i < offset + length; i++) {
                write(bytes[i]);
            }
        }

        @Override
        public synchronized void close() {
            // Output that ends in a newline leaves nothing here, so no extra blank line is logged.
            if (size() > 0) {
                flushLine();
            }
        }

        private void flushLine() {
            logger.line(toString(StandardCharsets.UTF_8));
            reset();
        }
    }
}
