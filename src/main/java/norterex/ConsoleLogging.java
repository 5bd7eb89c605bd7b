/*
 * Replaces System.out and System.err with streams that still write to the previous ones and also
 * send each completed line to the console logger, at info for out and warn for err.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

// Copies everything written to System.out/System.err into the log (logger "console"), line by line.
public final class ConsoleLogging {

    private static boolean installed;

    public static synchronized void install() {
        // A second call returns here, so the streams are never wrapped twice.
        if (installed) {
            return;
        }
        installed = true;
        final NamedLogger log = LoggerFactory.getLogger("console");
        System.setOut(new PrintStream(new TeeOutputStream(System.out, new LineLogger(log, LogLevel.info)), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new TeeOutputStream(System.err, new LineLogger(log, LogLevel.warn)), true, StandardCharsets.UTF_8));
    }

    private static final class LineLogger extends OutputStream {
        private final NamedLogger log;
        private final LogLevel level;
        /**
         * Bytes are buffered raw and decoded only at a newline, so a multi-byte UTF-8 character
         * written byte by byte stays whole; stripTrailing also drops a preceding carriage return.
         */
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineLogger(@NotNull NamedLogger log, @NotNull LogLevel level) {
            this.log = log;
            this.level = level;
        }

        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                log.log(level, line.toString(StandardCharsets.UTF_8).stripTrailing());
                line.reset();
            } else {
                line.write(b);
            }
        }
    }
}
