/*
 * Matches a repository's remotes against the configured Bitbucket Server accounts by host and
 * builds a REST client for one server repository. loadConfiguration turns every remote whose host
 * belongs to an account and whose URL yields a project and slug into a RepositorySetting;
 * createApi looks up the setting for the requested repository, takes the account's token and
 * builds a pull request service authorized with a Bearer header. SSH or HTTP is chosen from the
 * remote URL's form.
 */
package norterex;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds the Bitbucket Server accounts (provider "bitbucketserver": the server's base URL and an access token)
// a repository root's remotes point to, and opens the REST API of one server repository with them.
final class RepositoryApiFactory {
    static final String PROVIDER_ID = "bitbucketserver";

    // the configured Bitbucket Server accounts
    @NotNull
    static Set getServerConfigs(@NotNull HostingServices context) {
        // Read anew on every call, so changes to the accounts take effect on the next lookup.
        return context.getConfigs(PROVIDER_ID, BaseSettings.class);
    }

    static boolean accepts(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        // True when at least one remote maps to a configured server repository.
        return loadConfiguration(settings, context) != null;
    }

    // the remotes of the repository that point to a repository of a configured server; null if there are none
    @Nullable
    static StashConfigLoader loadConfiguration(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        List<RepositorySetting> entries = new ArrayList<>();
        // A remote is skipped when no account shares its host or when its URL yields no project
        // and slug.
        for (Object remote : settings.getRemotes()) {
            RemoteConfig remoteConfig = (RemoteConfig) remote;
            BaseSettings account = findAccount(remoteConfig.getUrl(), getServerConfigs(context));
            if (account == null) {
                continue;
            }
            BitbucketRepoId repository = parseRepository(remoteConfig.getUrl());
            if (repository != null) {
                entries.add(new RepositorySetting(remoteConfig, repository, new ServerRepository(CloneUrl.parse(account.getUrl()))));
            }
        }
        // Null, never an empty loader, when no remote matched.
        return entries.isEmpty() ? null : new StashConfigLoader(entries);
    }

    @Nullable
    static StashConfigLoader createConfigLoader(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        return loadConfiguration(settings, context);
    }

    // the REST API of a server repository, with the account configured for its server
    @NotNull
    static HostingConnection createApi(boolean showErrors, @NotNull HostingServices context, @NotNull ConnectionSettings settings,
                                    @NotNull BitbucketRepoId repository, @NotNull CertificateStore certificates) throws CancelledException {
        StashConfigLoader config = loadConfiguration(settings, context);
        if (config == null) {
            throw new ApiException("Bitbucket Server is not configured for this repository.");
        }
        RepositorySetting entry = null;
        // All entries are checked; if several remotes point to the same repository, the last one
        // is used.
        for (RepositorySetting candidate : config.getEntries()) {
            if (candidate.getRepositoryId().equals(repository)) {
                entry = candidate;
            }
        }
        if (entry == null) {
            throw new ApiException("No remote points to the Bitbucket Server repository '" + repository.getFullName() + "'.");
        }
        // The entry was built only for a remote that had an account, so the lookup is expected to
        // succeed again unless the accounts changed in between.
        BaseSettings account = Assertions.notNull(findAccount(entry.getRemoteConfig().getUrl(), getServerConfigs(context)));
        AuthInfo auth = account.getToken();
        // An OAuth token is preferred; otherwise the stored password is used as the token.
        String token = auth == null ? null : auth.hasOAuthToken() ? auth.getToken() : auth.getPassword();
        // Without a usable token the user is told (if showErrors) and the request is cancelled
        // rather than failed.
        if (token == null || token.isEmpty()) {
            if (showErrors) {
                Dialogs.showAsyncMessage("Bitbucket Server", "No access token is configured for " + account.getUrl() + ".",
                                         "You can configure your Bitbucket Server account in the Preferences.", false, certificates);
            }
            throw new CancelledException();
        }
        CloneProtocol protocol = isSsh(entry.getRemoteConfig().getUrl()) ? CloneProtocol.SSH : CloneProtocol.HTTP;
        SslSettings ssl = new BitbucketSslSettings(new OAuthCredentials(context.getAuthContext(), certificates), certificates);
        ApiRequest request = new ServerRequest(token, ssl, context.getClientContext(), context.getEnvironment());
        BitbucketClient client = new BitbucketClient(entry.getServer().getUrl(), protocol, request);
        return new HostingConnection(new BitbucketPullRequestService(repository, client), account.getUrl());
    }

    // the account whose server the URL points to (same host)
    @Nullable
    private static BaseSettings findAccount(@NotNull CloneUrl url, @NotNull Set accounts) {
        String host = host(url);
        for (Object account : accounts) {
            String serverUrl = ((BaseSettings) account).getUrl();
            // Hosts compare without case; the first account with the same host wins, and a URL
            // without a host matches none.
            if (host != null && serverUrl != null && host.equalsIgnoreCase(host(CloneUrl.parse(serverUrl)))) {
                return (BaseSettings) account;
            }
        }
        return null;
    }

    @Nullable
    private static String host(@NotNull CloneUrl url) {
        String text = url.toString();
        // For git@host:proj/repo.git the host is the text between the @ and the next colon, here
        // host.
        if (!text.contains("://") && text.contains("@") && text.contains(":")) {
            // scp-like git@host:project/repo.git
            return text.substring(text.indexOf('@') + 1, text.indexOf(':', text.indexOf('@')));
        }
        URI uri = url.toUri();
        return uri.getHost();
    }

    private static boolean isSsh(@NotNull CloneUrl url) {
        String text = url.toString();
        // Any URL without a scheme, scp-like or a plain path, counts as SSH.
        return text.startsWith("ssh://") || !text.contains("://");
    }

    // project key and repository slug of a clone URL: https://host/scm/PROJECT/repo.git or ssh://git@host:7999/project/repo.git
    @Nullable
    static BitbucketRepoId parseRepository(@NotNull CloneUrl url) {
        String text = url.toString();
        // With a scheme the URI path is used; otherwise everything after the first colon, so
        // git@host:proj/repo.git gives proj/repo.git.
        String path = text.contains("://") ? url.toUri().getPath() : text.substring(text.indexOf(':') + 1);
        if (path == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        // Empty segments from leading, trailing or double slashes are dropped before counting;
        // fewer than two segments give no repository.
        if (parts.size() < 2) {
            return null;
        }
        // The last two segments are taken, so a leading scm segment is ignored: /scm/proj/Repo.git
        // gives project PROJ and slug repo.
        String project = parts.get(parts.size() - 2);
        String slug = parts.get(parts.size() - 1);
        if (slug.endsWith(".git")) {
            slug = slug.substring(0, slug.length() - 4);
        }
        return new BitbucketRepoId(project.toUpperCase(Locale.ROOT), slug.toLowerCase(Locale.ROOT));
    }

    // REST requests to a Bitbucket Server, authorized with the account's (personal) access token
    private static final class ServerRequest extends ApiRequest {
        private final String token;

        ServerRequest(@NotNull String token, @NotNull SslSettings ssl, @NotNull ProxyConfig proxy, @NotNull NetworkConfig network) {
            // Requests and responses use UTF-8 and JSON.
            super(StandardCharsets.UTF_8, StandardCharsets.UTF_8, ssl, proxy, network, "application/json");
            this.token = token;
        }

        @Override
        protected void setAuthHeader(String resource, @NotNull HttpURLConnection connection) {
            // The token goes into every request as a Bearer token.
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
    }
}
