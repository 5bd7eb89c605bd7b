/*
 * Sends licence requests to the server as URL-encoded POST forms and lets a LicenseRequestHandler
 * install what comes back. parse() first verifies the data locally with LicenseParser and
 * LicenseValidator. Expired non-commercial data goes through request() as a "renew" form when the
 * CheckSchedule is due; unexpired data is installed into the FileLicenseManager when asked.
 * requestNonCommercialLicense() builds a "register" form and runs request() as a task on the
 * ProcessSettings queue, handing the result to the callback. Both paths share request(), which
 * adds the version and licensee fields before sending.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Talks to the licence server (URL from the "licenseServerUrl" setting): registers non-commercial
// licences and renews expired ones. Any non-2xx answer or connection failure is a refusal.
public final class LicenseAgent {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.license");
    /**
     * Applied separately to connecting and to reading, 20 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 20000;

    private final String serverUrl;
    private final FileLicenseManager store;
    private final LicenseSettings settings;
    private final CheckSchedule renewalSchedule;
    private final ProcessSettings taskQueue;
    private final ProxyResolver proxyResolver;
    private final LicenseRequestHandler requestHandler;
    private final Environment2 environment;
    private final LicenseInfoAdapter licenseInfo;
    private final LicenseParser parser = new LicenseParser();
    private final LicenseValidator validator = new LicenseValidator();

    public LicenseAgent(@NotNull String serverUrl,
                        @NotNull FileLicenseManager store,
                        @NotNull LicenseSettings settings,
                        @NotNull CheckSchedule renewalSchedule,
                        @NotNull ProcessSettings taskQueue,
                        @NotNull ProxyResolver proxyResolver,
                        @NotNull LicenseRequestHandler requestHandler,
                        @NotNull Environment2 environment,
                        @NotNull LicenseInfoAdapter licenseInfo) {
        this.serverUrl = serverUrl;
        this.store = store;
        this.settings = settings;
        this.renewalSchedule = renewalSchedule;
        this.taskQueue = taskQueue;
        this.proxyResolver = proxyResolver;
        this.requestHandler = requestHandler;
        this.environment = environment;
        this.licenseInfo = licenseInfo;
    }

    // Checks licence data; installs it when asked to. An expired non-commercial licence is sent to
    // the server for renewal when a renewal check is due. Returns null on success, else the reason.
    @Nullable
    public String parse(@NotNull byte[] data, boolean install) {
        final License license;
        try {
            license = parser.parse(data, validator);
        } catch (SignatureParseException e) {
            return e.getMessage();
        }
        // Expiry is judged against the current clock. Expired data is never installed here: it is
        // either refused or replaced by a renewal request, and the server's answer is installed by
        // the request handler.
        if (license.isExpired(new Date())) {
            if (!license.isFree() || !renewalSchedule.isDue()) {
                return "The license has expired.";
            }
            // The check is recorded before the request is sent, whether or not the server answers.
            renewalSchedule.markChecked();
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("request", "renew");
            // The whole original file, signature included, is sent Base64-encoded; the form
            // encoding later escapes its '+', '/' and '=' characters.
            params.put("license", Base64.getEncoder().encodeToString(data));
            // The result is request()'s: null when the server's licence was installed, else the
            // reason.
            return request(params);
        }
        if (install) {
            try {
                // Only reached for verified, unexpired data; an I/O or signature failure while
                // storing is returned as the reason.
                store.install(data);
            } catch (IOException | SignatureParseException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    // Asks the server for a non-commercial licence for the e-mail address, in the background;
    // onDone gets null when a licence was installed, else the reason of the failure.
    public void requestNonCommercialLicense(@NotNull String email, @NotNull Consumer<String> onDone) {
        // request() blocks on the network, so it runs as a queued task, and onDone is called from
        // inside that task.
        taskQueue.execute(() -> {
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("request", "register");
            params.put("type", License.TYPE_NON_COMMERCIAL);
            params.put("email", email);
            // Tells the server whether an evaluation was started, which means trialStart is set.
            params.put("evaluated", String.valueOf(settings.isTrial()));
            onDone.accept(request(params));
        });
    }

    @Nullable
    private String request(@NotNull Map<String, String> params) {
        // "version" overwrites any caller value, while "licensee" uses putIfAbsent, so a caller's
        // licensee would win. The LinkedHashMap keeps insertion order, so the form lists the
        // fields as they were put.
        params.put("version", String.valueOf(environment.getVersion()));
        // The address comes from the currently installed licence, not from the data being renewed.
        final String licensee = licenseInfo.getLicense().getEmail();
        if (licensee != null) {
            params.putIfAbsent("licensee", licensee);
        }
        final StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // '&' goes only between pairs; {request=renew, version=7} gives
            // "request=renew&version=7".
            if (form.length() > 0) {
                form.append('&');
            }
            // Form encoding of keys and values, so "a b@c" becomes "a+b%40c", matching the content
            // type set below.
            form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }

        try {
            // URI.create throws IllegalArgumentException on a malformed URL, and toURL throws it
            // for a relative URI; both are caught below and reported as unreachable.
            final URI uri = URI.create(serverUrl);
            final HttpURLConnection connection = (HttpURLConnection)uri.toURL().openConnection(proxyResolver.getProxy(uri));
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream completes the request body before getResponseCode sends it and
            // waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            final int status = connection.getResponseCode();
            // Non-2xx answers are read from the error stream, which can be null, hence the
            // empty-body fallback.
            final InputStream in = status >= 200 && status <= 299 ? connection.getInputStream() : connection.getErrorStream();
            final byte[] body = in != null ? in.readAllBytes() : new byte[0];
            connection.disconnect();
            // The handler turns a non-2xx status into refusal text and installs a 2xx body as a
            // licence.
            final String error = requestHandler.handle(status, body);
            if (error != null) {
                LOG.warn("license request refused: " + error);
            }
            return error;
        } catch (IOException | IllegalArgumentException e) {
            LOG.warn("license server not reachable: " + e.getMessage());
            return "The license server could not be reached: " + e.getMessage();
        }
    }
}
