/*
 * Builds a JIRA search URL from the server and the URL-encoded JQL query. load() then fetches and
 * parses it on a daemon thread and posts either the issue list or an error dialog back through
 * Resolver.asyncExec. The volatile cancelled flag is checked inside those posted tasks, so a
 * cancel() made before they run drops the result. load() clears the flag, so the loader can be
 * used again. formatIssues turns a delivered list into text.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// Loads the issues a JQL query finds on a JIRA server (REST API "search"), off the UI thread; a failure is shown
// on the window. Cancelling drops the result.
public final class IssueLoader {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.jira");

    private final String searchUrl;
    private final CertificateStore window;
    private volatile boolean cancelled;

    private IssueLoader(@NotNull String searchUrl, @NotNull CertificateStore window) {
        this.searchUrl = searchUrl;
        this.window = window;
    }

    // the loader of the query's issues for a commit (of the given ref) to be made
    @NotNull
    public static IssueLoader create(@NotNull String server, @NotNull String query, @NotNull CommitRef commitRef, @NotNull CertificateStore window) {
        // Only summary and description are requested, and the query is encoded as UTF-8 form data,
        // so "project = PRJ" becomes "project+%3D+PRJ".
        return new IssueLoader(server + "/rest/api/2/search?fields=summary,description&jql=" + URLEncoder.encode(query, StandardCharsets.UTF_8), window);
    }

    // one "ID: summary" line per issue
    @NotNull
    public static String formatIssues(@NotNull List issues) {
        // Lines are joined without a trailing newline, so two issues give "PRJ-12: Fix login" and
        // "PRJ-13: Crash" on two lines, and an empty list gives an empty string.
        StringBuilder text = new StringBuilder();
        for (Object item : issues) {
            Issue issue = (Issue) item;
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(issue.getId()).append(": ").append(issue.getSummary());
        }
        return text.toString();
    }

    public void load(@NotNull IssueListListener listener) {
        cancelled = false;
        Thread thread = new Thread(() -> {
            try {
                List issues = readIssues();
                Resolver.asyncExec(() -> {
                    if (!cancelled) {
                        listener.onBugsLoaded(issues);
                    }
                });
            } catch (IOException e) {
                LOG.warn("loading issues from " + searchUrl + " failed: " + e.getMessage());
                Resolver.asyncExec(() -> {
                    if (!cancelled) {
                        Dialogs.showError("JIRA", "The issues could not be loaded.", e.getMessage(), true, window);
                    }
                });
            }
        }, "JIRA issues");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    @NotNull
    private List readIssues() throws IOException {
        HttpURLConnection connection = NetworkConfig.instance.open(new URL(searchUrl));
        connection.setRequestProperty("Accept", "application/json");
        // Any status but 200 fails, with the status code as the message.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP status " + connection.getResponseCode());
        }
        Object json;
        try (InputStream in = connection.getInputStream()) {
            json = new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (ParseException e) {
            throw new IOException("Invalid answer: " + e, e);
        }
        // An answer that is not a JSON object, or one with no "issues" array, yields an empty list
        // rather than an error.
        JSONArray found = json instanceof JSONObject ? ApiRequest.getValue((JSONObject) json, "issues", JSONArray.class) : null;
        List<Issue> issues = new ArrayList<>();
        if (found != null) {
            for (Object item : found) {
                JSONObject issue = (JSONObject) item;
                String key = ApiRequest.getValue(issue, "key", String.class);
                // Entries without a string key are skipped; a missing summary or description
                // becomes an empty string through text().
                if (key != null) {
                    issues.add(new Issue(key, text(issue, "fields/summary"), text(issue, "fields/description")));
                }
            }
        }
        return issues;
    }

    @NotNull
    private static String text(@NotNull JSONObject issue, @NotNull String path) {
        @Nullable String value = ApiRequest.getValue(issue, path, String.class);
        return value != null ? value : "";
    }
}
