/*
 * Turns on every level of the JDK's HTTP connection logger and attaches a handler that forwards
 * each record's message and throwable, at info level, to the norterex.http logger.
 */
package norterex;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

// Routes the JDK's HttpURLConnection debug logging (java.util.logging) into the NorteRex log.
public final class HttpUrlConnectionLogging {

    private static final Logger JDK_LOGGER = Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection");

    public static void enable() {
        final NamedLogger log = LoggerFactory.getLogger("norterex.http");
        // With Level.ALL the logger passes even its finest debug records on to the handler.
        JDK_LOGGER.setLevel(Level.ALL);
        // Each call adds another handler, so two calls forward every record twice.
        JDK_LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.info(record.getMessage(), record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
