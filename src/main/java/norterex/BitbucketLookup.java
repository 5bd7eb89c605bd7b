package norterex;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds the configured Bitbucket account(s) the remotes of a repository belong to.
public final class BitbucketLookup extends BitbucketConfig {
    private BitbucketLookup(@NotNull List<ConfigEntry> entries) {
        super(entries);
    }

    // the remotes whose URL belongs to one of the configured Bitbucket accounts; null if there are none
    @Nullable
    public static BitbucketLookup find(@NotNull List remotes, @NotNull Set configs, boolean authorizedOnly) {
        List<ConfigEntry> entries = new ArrayList<>();
        for (Object item : remotes) {
            RemoteConfig remote = (RemoteConfig) item;
            for (URIish uri : remote.getUris()) {
                if (findForUrl(uri, configs, authorizedOnly) != null) {
                    RepoRef repository = toRepository(uri);
                    if (repository != null) {
                        entries.add(new ConfigEntry(remote, repository));
                        break;
                    }
                }
            }
        }
        return entries.isEmpty() ? null : new BitbucketLookup(entries);
    }

    // the account configuration whose service the URL belongs to, as (host, settings); null if none
    @Nullable
    public static RefResult findForUrl(@Nullable CloneUrl url, @NotNull Set configs, boolean authorizedOnly) {
        if (url == null) {
            return null;
        }
        try {
            return findForUrl(new URIish(url.toString()), configs, authorizedOnly);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Nullable
    private static RefResult findForUrl(@NotNull URIish uri, @NotNull Set configs, boolean authorizedOnly) {
        RefResult first = null;  // of the accounts of the host, the one of the URL's user name (as GitHub's are chosen), else the first
        RefResult owner = null;  // else the one owning the repository (the path's owner), as GitHub's
        RepoRef repository = toRepository(uri);
        for (Object item : configs) {
            BitbucketSettings settings = (BitbucketSettings) item;
            if (settings.getUrl() == null || (authorizedOnly && !settings.hasCredentials())) {
                continue;
            }
            BitbucketHost host = getHost(settings);
            // same host and port (another service may run on the same host); an SSH URL's port (none if scp-like) is the SSH server's
            if (sameHost(host.getUrl().toUri().getHost(), uri.getHost()) && (host.getUrl().toUri().getPort() == uri.getPort() || "ssh".equals(uri.getScheme()) || uri.getScheme() == null)) {
                if (uri.getUser() != null && uri.getUser().equals(settings.getAccount())) {
                    return new RefResult(host, settings);
                }
                if (owner == null && repository != null && repository.getDisplayName().startsWith(settings.getAccount() + "/")) {
                    owner = new RefResult(host, settings);
                }
                first = first != null ? first : new RefResult(host, settings);
            }
        }
        return owner != null ? owner : first;
    }

    @NotNull
    public static BitbucketHost getHost(@NotNull BitbucketSettings settings) {
        return new BitbucketHost(CloneUrl.parse(settings.getUrl()), settings.isUseSshUrl() ? CloneProtocol.SSH : CloneProtocol.HTTP);
    }

    // the API host may be "api.<host>" while repositories are cloned from "<host>"
    private static boolean sameHost(@Nullable String apiHost, @Nullable String repoHost) {
        if (apiHost == null || repoHost == null) {
            return false;
        }
        String a = apiHost.startsWith("api.") ? apiHost.substring(4) : apiHost;
        String b = repoHost.startsWith("api.") ? repoHost.substring(4) : repoHost;
        return a.equalsIgnoreCase(b);
    }

    // owner and name from the last two segments of the URL's path
    @Nullable
    private static RepoRef toRepository(@NotNull URIish uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.endsWith(".git")) {
            path = path.substring(0, path.length() - 4);
        }
        String[] segments = path.split("/");
        int n = segments.length;
        if (n < 2 || segments[n - 1].isEmpty() || segments[n - 2].isEmpty()) {
            return null;
        }
        return new RepoRef(segments[n - 2], segments[n - 1]);
    }
}
