package norterex;

// The application's general log, for messages that belong to no particular component.
final class AppLog {
    static final Logger2 LOG = LoggerFactory.getLogger("norterex");
}
