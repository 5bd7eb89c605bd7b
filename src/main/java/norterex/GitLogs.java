package norterex;

// The logger of the log view's background Git work.
final class GitLogs {
    static final NamedLogger LOG = LoggerFactory.getLogger("norterex.git.log");
}
