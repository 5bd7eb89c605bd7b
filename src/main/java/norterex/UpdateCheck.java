/*
 * Checks for a newer build. create builds the request URL, or returns null when checking is off,
 * and run sends it, reads the properties answer and reports the result to the callback. run
 * reports in this order: a survey if the answer has one, then either an available update or up to
 * date; any failure before the answer is read ends with onFailure instead.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import com.miratra.norterex.UpdateCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks the update server (setting "updateCheckUrl") whether a newer build exists. The answer is a
// properties text with "version", "build", "url" and, if it can be fetched in the program, "download"; the callback learns the outcome.
public final class UpdateCheck implements Runnable {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.update");

    private final String url;
    private final NetworkConfig networkConfig;
    private final UpdateCallback callback;

    private UpdateCheck(@NotNull String url, @NotNull NetworkConfig networkConfig, @NotNull UpdateCallback callback) {
        this.url = url;
        this.networkConfig = networkConfig;
        this.callback = callback;
    }

    // null when this installation does not check for updates.
    @Nullable
    public static UpdateCheck create(@NotNull Map<String, String> updateInfo, @NotNull NetworkConfig networkConfig,
                                     @NotNull Map<String, String> clientInfo, @NotNull UpdateCallback callback,
                                     @NotNull ProcessSettings taskQueue, @NotNull CertificateStore window) {
        // The update check can be turned off by setting "updateCheckUrl" to an empty value.
        final String baseUrl = Settings.getString("updateCheckUrl", "https://www.vendor.example/norterex/updatecheck");
        if (!UpdateCheckSupport.available || baseUrl.isEmpty()) {
            return null;
        }
        final StringBuilder query = new StringBuilder(baseUrl);
        char separator = baseUrl.contains("?") ? '&' : '?';
        // The updateInfo parameters come before the clientInfo ones, each key and value
        // URL-encoded in UTF-8.
        for (Map<String, String> params : java.util.List.of(updateInfo, clientInfo)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(separator).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return new UpdateCheck(query.toString(), networkConfig, callback);
    }

    @Override
    public void run() {
        final Properties answer = new Properties();
        try {
            final HttpURLConnection connection = networkConfig.open(new URL(url));
            final int status = connection.getResponseCode();
            // A status other than 200 is turned into an IOException, so it takes the same failure
            // path as a connection error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("update server answered HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                // The body is decoded as UTF-8 and then loaded through a Reader; loading from the
                // InputStream would read it as ISO 8859-1.
                answer.load(new StringReader(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (IOException | IllegalArgumentException e) {  // not reached, or no properties text (a malformed unicode escape)
            LOG.warn("update check failed: " + e.getMessage());
            callback.onFailure(e.getMessage());
            return;
        }

        final String surveyId = answer.getProperty("survey.id");
        // The survey is reported before the version check and does not depend on its outcome.
        if (surveyId != null) {
            callback.onSurvey(new Survey(surveyId, answer.getProperty("survey.title", ""), answer.getProperty("survey.description", ""),
                answer.getProperty("survey.linkText", "Take Part"), answer.getProperty("survey.url", "")));
        }
        // This may be null, and then the answer always counts as up to date.
        final Integer currentBuild = Environment2.get().getBuildNumber();
        final String version = answer.getProperty("version");
        // Without "url" in the answer, the environment's download URL is used.
        final String downloadUrl = answer.getProperty("url", Environment2.get().getDownloadUrl());
        int build;
        try {
            // A missing or unreadable "build" counts as 0: for example, "12a" becomes 0 and the
            // result is up to date.
            build = Integer.parseInt(answer.getProperty("build", "0").trim());
        } catch (NumberFormatException e) {
            build = 0;
        }
        // With current build 120, the answer version "2.1" and build "121" report an update; if
        // "version" is missing, even a higher build reports up to date.
        if (version != null && currentBuild != null && build > currentBuild) {
            // The "download" value may be null when the answer leaves it out.
            callback.onUpdateAvailable(version, build, downloadUrl, answer.getProperty("download"));
        } else {
            callback.onUpToDate();
        }
    }
}
