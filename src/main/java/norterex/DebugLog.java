package norterex;

import org.jetbrains.annotations.NotNull;

// Traces of the refresh machinery, written to the "norterex.debug" log at debug level.
public final class DebugLog {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.debug");

    public static void log(@NotNull String message) {
        LOG.debug(message);
    }
}
