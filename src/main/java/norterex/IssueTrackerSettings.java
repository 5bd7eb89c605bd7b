package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The issue tracker configured for a repository: the URL of its JIRA server and the JQL query of the issues
// to offer for commit messages (both as entered, possibly missing).
public final class IssueTrackerSettings {
    @Nullable
    private final String server;
    @Nullable
    private final String query;

    public IssueTrackerSettings(@Nullable String server, @Nullable String query) {
        this.server = server;
        this.query = query;
    }

    // the JIRA settings of the issue tracker if they are complete (first), else why not (second; both null
    // without issue tracker)
    @NotNull
    public static BlockResult findFirstError(@Nullable IssueTrackerSettings tracker) {
        if (tracker == null) {
            return new BlockResult(null, null);
        }
        String server = StringUtil.trimToNull(tracker.getServer());
        if (server == null || CloneUrl.parse(server).getServer(false) == null) {
            return new BlockResult(null, "The URL of the JIRA server is not configured.");
        }
        String query = StringUtil.trimToNull(tracker.getQuery());
        if (query == null) {
            return new BlockResult(null, "The JIRA query of the issues is not configured.");
        }
        return new BlockResult(new JiraSettings(server, query), null);
    }

    @Nullable
    public String getServer() {
        return server;
    }

    @Nullable
    public String getQuery() {
        return query;
    }
}
