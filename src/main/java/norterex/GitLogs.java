package norterex;

// The logger of the log view's background Git work.
final class GitLogs {
    static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.log");
}
