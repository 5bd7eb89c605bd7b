/*
 * Sends JSON requests over HttpURLConnection and turns the answers into json-simple values, and
 * offers static helpers that read typed values from nested JSON objects. Each public call goes
 * through request, which opens a connection via open (TLS settings, Accept header, then the
 * subclass's setAuthHeader), writes an optional JSON body and reads the answer with the configured
 * charset. An error status is parsed as JSON when possible, offered once to handleFailure for a
 * single retry, and then passed to checkError. A successful answer is checked against the expected
 * class and returned with its headers.
 */
package norterex;

import java.util.Map;
import java.util.TreeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// A JSON-over-HTTP request to a hosting service's REST API; subclasses add the authentication.
public abstract class ApiRequest {
    /**
     * Charsets for decoding answer bodies (read) and encoding request bodies (write); the
     * constructor never leaves them null.
     */
    private final Charset readCharset;
    private final Charset writeCharset;
    private final SslSettings sslSettings;
    private final NetworkConfig networkConfig;
    /**
     * Media types sent as one comma-separated Accept header; with none given, no Accept header is
     * set.
     */
    private final String[] accepts;

    // null charsets mean UTF-8
    protected ApiRequest(@Nullable Charset readCharset, @Nullable Charset writeCharset, @NotNull SslSettings sslSettings,
                         @NotNull ProxyConfig proxyConfig, @NotNull NetworkConfig networkConfig, String... accepts) {
        this.readCharset = readCharset != null ? readCharset : StandardCharsets.UTF_8;
        this.writeCharset = writeCharset != null ? writeCharset : StandardCharsets.UTF_8;
        this.sslSettings = sslSettings;
        this.networkConfig = networkConfig;
        this.accepts = accepts;
    }

    /**
     * Any unusable name falls back to UTF-8: null or empty directly, and an illegal or unsupported
     * name through the IllegalArgumentException that Charset.forName throws for both.
     */
    @NotNull
    public static Charset toCharset(@Nullable String name) {
        try {
            return name != null && !name.isEmpty() ? Charset.forName(name) : StandardCharsets.UTF_8;
        } catch (IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }

    // The value at a '/'-separated path of nested objects, or null when absent or of another type.
    @Nullable
    public static <T> T getValue(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        // Walks one segment at a time: for {"a":{"b":"x"}} the path "a/b" yields "x", while
        // "a/b/c" returns null because "x" is not a JSONObject; a missing key yields null, which
        // then fails isInstance.
        Object value = json;
        for (String key : path.split("/")) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).get(key);
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * read, readObject, optional and getOptional all return getValue unchanged, so each gives null
     * for a missing or mistyped value.
     */
    @Nullable
    public static <T> T read(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        return getValue(json, path, type);
    }

    @Nullable
    public static <T> T readObject(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        return getValue(json, path, type);
    }

    @Nullable
    public static <T> T optional(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        return getValue(json, path, type);
    }

    @Nullable
    public static <T> T getOptional(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        return getValue(json, path, type);
    }

    @SneakyThrows
    // The value at the path; a missing or mistyped value is an error of the server's answer.
    @NotNull
    public static <T> T required(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        T value = getValue(json, path, type);
        if (value == null) {
            throw new IOException("Missing or invalid '" + path + "' (" + type.getSimpleName() + ") in response");
        }
        return value;
    }

    @SneakyThrows
    @NotNull
    public static <T> T getRequired(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
        return required(json, path, type);
    }

    /**
     * Builds a one-entry object, e.g. keyValue("name", "x") gives {"name":"x"}; a null value is
     * stored as the key with null.
     */
    @NotNull
    public static JSONObject keyValue(@NotNull String key, @Nullable Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }

    /**
     * Called by open for every connection, a retry included, so a header changed by handleFailure
     * is used on the second attempt.
     */
    protected abstract void setAuthHeader(String resource, @NotNull HttpURLConnection connection);

    // Lets a subclass react to a failed request (e.g. forget an expired token); true to retry once.
    protected boolean handleFailure(@NotNull String resource, @NotNull HttpResponse response, @NotNull IOException e) throws IOException {
        return false;
    }

    // Turns an error answer into an exception.
    protected void checkError(int statusCode, JSONObject json) throws IOException {
        // Uses the "message" string of an error body when there is one, otherwise the status, e.g.
        // "HTTP status 404"; this base version always throws.
        String message = json != null ? getValue(json, "message", String.class) : null;
        throw new RestException(message != null ? message : "HTTP status " + statusCode, statusCode);
    }

    @SneakyThrows
    @Nullable
    public Object get(@NotNull String url, @Nullable Class returnClass) {
        return request("GET", url, returnClass, null).body;
    }

    // a GET whose answer keeps the response headers (e.g. the "Link" header of a paged listing)
    @SneakyThrows
    @NotNull
    public RestResponse getJson(@NotNull String url, @Nullable Class returnClass) {
        return request("GET", url, returnClass, null);
    }

    @SneakyThrows
    @Nullable
    public Object post(@NotNull String url, @NotNull Class returnClass, @NotNull JSONObject entity) {
        return request("POST", url, returnClass, entity).body;
    }

    @SneakyThrows
    @Nullable
    public Object put(@NotNull String url, @NotNull Class returnClass, @NotNull JSONObject entity) {
        return request("PUT", url, returnClass, entity).body;
    }

    @SneakyThrows
    public void delete(@NotNull String url) {
        request("DELETE", url, null, null);
    }

    @SneakyThrows
    public void download(@NotNull String url, @NotNull OutputStream stream) {
        HttpURLConnection connection = open(url);
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new RestException("Download of " + url + " failed", status);
        }
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(stream);
        }
    }

    @NotNull
    private RestResponse request(@NotNull String method, @NotNull String url, @Nullable Class returnClass, @Nullable JSONObject entity) throws IOException {
        // attempt only counts retries: the loop continues only when handleFailure asks for it on
        // the first attempt, so a request is sent at most twice.
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod(method);
            // With a body, output is enabled and the bytes are written in writeCharset, which the
            // Content-Type names too, e.g. "application/json; charset=UTF-8".
            if (entity != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=" + writeCharset.name());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(entity.toJSONString().getBytes(writeCharset));
                }
            }
            int status = connection.getResponseCode();
            // getErrorStream can return null when there is no error body, which is then read as an
            // empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in != null ? read(in) : "";
            if (status >= 400) {
                Object json;
                try {
                    json = parse(body);
                } catch (IOException e) {  // no JSON (e.g. a text or HTML page): the status tells
                    json = null;
                }
                // The generic failure is built before checkError so handleFailure can see it, and
                // it is thrown if an overriding checkError returns without throwing.
                IOException failure = new RestException("HTTP status " + status + " for " + url, status);
                if (handleFailure(url, new HttpResponse(status), failure) && attempt == 0) {
                    continue;
                }
                checkError(status, json instanceof JSONObject ? (JSONObject) json : null);
                throw failure;
            }
            // Case-insensitive keys, so "link" finds "Link"; the null key that HttpURLConnection
            // uses for the status line is left out, and getHeaderField keeps one value per name.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : connection.getHeaderFields().keySet()) {
                if (name != null) {
                    headers.put(name, connection.getHeaderField(name));
                }
            }
            // A null return class or an empty body gives a null body with the headers; otherwise a
            // parsed value of another type, e.g. a JSONArray where a JSONObject is expected, is an
            // IOException.
            if (returnClass == null || body.isEmpty()) {
                return new RestResponse(null, headers);
            }
            Object json = parse(body);
            if (!returnClass.isInstance(json)) {
                throw new IOException("Invalid response type: '" + (json != null ? json.getClass() : null) + "'");
            }
            return new RestResponse(json, headers);
        }
    }

    @NotNull
    private HttpURLConnection open(@NotNull String url) throws IOException {
        URL target = new URL(url);
        HttpURLConnection connection = networkConfig.open(target);
        // Only HTTPS connections get the per-host key and trust managers and, when sslSettings
        // supplies one, a host name verifier; a GeneralSecurityException from building the context
        // is rethrown as an IOException.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            String host = target.getHost();
            try {
                https.setSSLSocketFactory(new SslContextFactory().createContext(sslSettings.getKeyManager(host, new boolean[1]),
                                                                                sslSettings.getTrustManager(host, new boolean[1])).getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e.getMessage(), e);
            }
            HostnameVerifier verifier = sslSettings.getHostnameVerifier(host);
            if (verifier != null) {
                https.setHostnameVerifier(verifier);
            }
        }
        if (accepts.length > 0) {
            connection.setRequestProperty("Accept", String.join(", ", accepts));
        }
        setAuthHeader(url, connection);
        return connection;
    }

    /**
     * Closes the stream after reading it whole and decodes it with readCharset; this instance
     * overload is unrelated to the static JSON read.
     */
    @NotNull
    private String read(@NotNull InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new String(bytes.toByteArray(), readCharset);
        }
    }

    @Nullable
    private static Object parse(@NotNull String body) throws IOException {
        if (body.isEmpty()) {
            return null;
        }
        try {
            return new JSONParser().parse(new StringReader(body));
        } catch (ParseException e) {
            throw new IOException("Invalid JSON response: " + e, e);
        }
    }
}
