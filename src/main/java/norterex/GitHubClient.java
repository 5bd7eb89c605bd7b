/*
 * Each call to the GitHub API opens an HttpURLConnection through open, which sets the method,
 * headers, token, two-factor code, proxy and timeouts, and then read, which parses the JSON answer
 * or turns an error status into an IOException. get retries once when the server asks for a
 * two-factor code. The code is kept in securityCode, and every later request of the same client
 * sends it. getList fetches pages one after another by the Link header until the limit is reached
 * or no next page is left.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// The GitHub REST API (v3) over HTTPS: JSON documents read from and sent to the API URL of a GitHub configuration
// (https://api.github.com for github.com unless the "github.api.url" setting names another, an enterprise server's
// own API URL otherwise), authenticated with the account's token. Paged lists follow the "next" links.
public final class GitHubClient {
    /**
     * Sent as the per_page parameter of every list request.
     */
    static final int PAGE_SIZE = 100;
    private static final Pattern NEXT_LINK = Pattern.compile("<([^>]+)>;\\s*rel=\"next\"");

    private final String apiUrl;
    @Nullable
    private final String token;
    private final String userAgent;
    @Nullable
    private final SecurityCodeProvider codes;
    private final ProxyResolver proxy;
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Null until needsSecurityCode gets a code from codes; once set, it is never cleared.
     */
    @Nullable
    private String securityCode;

    public GitHubClient(@NotNull GitHubConfig config, @Nullable String token, @NotNull String userAgent) {
        // With no SecurityCodeProvider, a two-factor challenge is never answered. Connect and read
        // timeouts are 30 and 60 seconds, and the proxy comes from the global network
        // configuration.
        this(config, token, null, NetworkConfig.instance.getProxyConfig(), 30000, 60000, userAgent);
    }

    // codes asks for the two-factor security code when the server wants one
    public GitHubClient(@NotNull GitHubConfig config, @Nullable String token, @NotNull SecurityCodeProvider codes, @NotNull ProxyConfig proxy,
                        @NotNull ConnectionContext context, @NotNull String userAgent, @NotNull CertificateStore window) {
        this(config, token, codes, proxy, context.getNetwork().getConnectTimeoutMillis(), context.getNetwork().getReadTimeoutMillis(), userAgent);
    }

    private GitHubClient(@NotNull GitHubConfig config, @Nullable String token, @Nullable SecurityCodeProvider codes, @NotNull ProxyConfig proxy,
                         int connectTimeout, int readTimeout, @NotNull String userAgent) {
        String url = config.getApiUrl().toString();
        this.apiUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.token = token;
        this.userAgent = userAgent;
        this.codes = codes;
        this.proxy = new ProxyResolver(proxy, null);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    // a client for the API of a GitHub host (github.com, else an enterprise server), e.g. to check a token
    @NotNull
    public static GitHubClient forHost(@NotNull String host, @Nullable String token) {
        CloneUrl root = CloneUrl.parse("https://" + host);
        // The host is compared ignoring case. Any other host is an enterprise server whose API URL
        // is derived from its root URL.
        GitHubConfig config = "github.com".equalsIgnoreCase(host) ? GitHubConfig.createDefault(CloneProtocol.HTTP)
                : GitHubConfig.create(root, GitHubSettings.toApiUrl(root), null, null, token, CloneProtocol.HTTP);
        return new GitHubClient(config, token, "NorteRex");
    }

    // the document at an API path (e.g. /repos/owner/name)
    @NotNull
    public Object get(@NotNull String path) throws IOException {
        HttpURLConnection connection = open(apiUrl + path, "GET");
        try {
            // The first answer is a 401 that asks for a code. Once a code is given, open adds it
            // to the new request. There is only one retry, so a refused code ends in read's
            // IOException.
            if (needsSecurityCode(connection)) {
                connection.disconnect();
                connection = open(apiUrl + path, "GET");
            }
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    // the server wants a two-factor code (401 with "X-GitHub-OTP: required"): asks for it; true to try again with it
    private boolean needsSecurityCode(@NotNull HttpURLConnection connection) throws IOException {
        String otp = connection.getHeaderField("X-GitHub-OTP");
        // It gives up when the status is not 401, when the header is missing or is not
        // "required...", or when there is no provider to ask. In that case read reports the
        // original answer.
        if (connection.getResponseCode() != 401 || otp == null || !otp.startsWith("required") || codes == null) {
            return false;
        }
        securityCode = codes.promptSecurityCode(apiUrl);
        return securityCode != null;
    }

    // the login of the token's account; the server refuses a wrong token ("401: Bad credentials")
    @NotNull
    public String getLogin() throws IOException {
        return (String) ((JSONObject) get("/user")).get("login");
    }

    // sends a document (POST, PATCH...) and returns the answer
    @NotNull
    public Object send(@NotNull String method, @NotNull String path, @NotNull Map body) throws IOException {
        // A two-factor code is sent here only if an earlier get obtained one.
        HttpURLConnection connection = open(apiUrl + path, method);
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSONObject.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    // the items of a paged list, at most limit of them (then more is set), each page passed to the consumer
    @NotNull
    public PullRequestPage getList(@NotNull String path, int limit, @Nullable ListConsumer consumer) throws IOException {
        List items = new ArrayList();
        boolean truncated = false;
        // For example, "/repos/o/r/pulls?state=open" becomes ".../pulls?state=open&per_page=100".
        String url = apiUrl + path + (path.contains("?") ? "&" : "?") + "per_page=" + PAGE_SIZE;
        while (url != null && items.size() < limit) {
            HttpURLConnection connection = open(url, "GET");
            try {
                JSONArray page = (JSONArray) read(connection);
                // With limit 150, the first page of 100 is taken whole. The second page has 100
                // items against 50 free places, so only its first 50 are copied. The list then
                // holds 150 items and the loop ends.
                List taken = page.size() > limit - items.size() ? new ArrayList(page.subList(0, limit - items.size())) : page;
                items.addAll(taken);
                // This is an identity check that tells whether the page was cut. Only the last
                // page counts.
                truncated = taken != page;
                if (consumer != null) {
                    consumer.accept(taken);
                }
                url = nextLink(connection.getHeaderField("Link"));
            } finally {
                connection.disconnect();
            }
        }
        // more is true when a next link remains or the last page was cut. If limit is 0 or less,
        // no request is made, url is still set, and an empty list comes back with more set to
        // true.
        return new PullRequestPage(items, url != null || truncated);
    }

    @NotNull
    private HttpURLConnection open(@NotNull String url, @NotNull String method) throws IOException {
        HttpURLConnection connection;
        try {
            // The URL is parsed a second time to get a URI for choosing the proxy. A
            // URISyntaxException is wrapped so that callers only handle IOException.
            connection = (HttpURLConnection) new URL(url).openConnection(proxy.getProxy(new URL(url).toURI()));
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage(), e);
        }
        // HttpURLConnection does not accept PATCH as a request method, so the request goes as POST
        // and the header tells the server the real method.
        if ("PATCH".equals(method)) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        } else {
            connection.setRequestMethod(method);
        }
        connection.setRequestProperty("Accept", "application/vnd.github+json");
        connection.setRequestProperty("User-Agent", userAgent);
        if (token != null) {
            connection.setRequestProperty("Authorization", "token " + token);
        }
        if (securityCode != null) {
            connection.setRequestProperty("X-GitHub-OTP", securityCode);
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    @NotNull
    private static Object read(@NotNull HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // 204 has no body, so an empty object is returned and callers that cast to JSONObject
        // still work.
        if (status == 204) {
            return new JSONObject();
        }
        InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // An error status with no body has no stream to read, so only the status and URL are
        // reported.
        if (stream == null) {
            throw new IOException("GitHub answered " + status + " for " + connection.getURL());
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Object document = new JSONParser().parse(reader);
            if (status >= 400) {
                Object message = document instanceof JSONObject ? ((JSONObject) document).get("message") : null;
                throw new IOException("GitHub answered " + status + (message != null ? ": " + message : "") + " for " + connection.getURL());
            }
            // A body of JSON null parses to null and is replaced by an empty object.
            return document == null ? new JSONObject() : document;
        } catch (ParseException e) {
            // When the status is an error and the body is not JSON, only the status is reported. A
            // success status with a bad body reports the parse error instead.
            throw new IOException(status >= 400 ? "GitHub answered " + status + " for " + connection.getURL() : "Invalid answer from " + connection.getURL() + ": " + e, e);
        }
    }

    @Nullable
    private static String nextLink(@Nullable String header) {
        if (header == null) {
            return null;
        }
        Matcher matcher = NEXT_LINK.matcher(header);
        // Only the first rel="next" entry is used.
        return matcher.find() ? matcher.group(1) : null;
    }
}
