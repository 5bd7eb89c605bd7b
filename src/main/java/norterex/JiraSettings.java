package norterex;

import org.jetbrains.annotations.NotNull;

// Checked JIRA settings: the server's base URL (without trailing '/') and the JQL query.
public final class JiraSettings {
    private final String server;
    private final String query;

    public JiraSettings(@NotNull String server, @NotNull String query) {
        this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        this.query = query;
    }

    @NotNull
    public String getServer() {
        return server;
    }

    @NotNull
    public String getQuery() {
        return query;
    }
}
