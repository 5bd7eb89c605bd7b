package norterex;

// The application's general log, for messages that belong to no particular component.
final class AppLog {
    static final NamedLogger LOG = LoggerFactory.getLogger("norterex");
}
