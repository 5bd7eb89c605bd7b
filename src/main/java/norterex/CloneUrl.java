package norterex;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An absolute URL of a hosting server or repository.
public final class CloneUrl {
    private final URI uri;

    private CloneUrl(URI uri) {
        this.uri = uri;
    }

    @NotNull
    public static CloneUrl parse(@NotNull String url) {
        try {  // an scp-like [git@]host:owner/name is no URI: it is read as ssh://[git@]host/owner/name, as Git reads it
            if (!url.trim().matches("([^/:]+@)?[^/:]+:[^/].*|[a-zA-Z][-+.a-zA-Z0-9]*:.*")) {  // a plain path, quoted where a URI needs it (' ', '%', '#', '?', '[x]'), as git takes it
                return new CloneUrl(new URI(null, null, url.trim(), null));
            }
            String text = url.trim().replace(" ", "%20").replaceAll("%(?![0-9A-Fa-f]{2})", "%25");  // a path with spaces or a bare '%', and '[x]'
            int path = text.indexOf('/', text.indexOf("://") + 3);  // in the path (not an IPv6 host's brackets), as git takes them
            return new CloneUrl(new URI(url.trim().matches("([^/:]+@)?[^/:]+:[^/].*") ? "ssh://" + url.trim().replaceFirst(":", "/")
                    : path < 0 ? text : text.substring(0, path) + text.substring(path).replace("[", "%5B").replace("]", "%5D")));
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL: " + url, e);
        }
    }

    // the file: URL of a local repository folder
    @NotNull
    public static CloneUrl ofFile(@NotNull java.io.File file) {
        return new CloneUrl(file.getAbsoluteFile().toURI());
    }

    // Appends the path to the URL's path.
    @NotNull
    public static CloneUrl resolve(@NotNull CloneUrl base, @NotNull RepoPath path) {
        String text = base.toString();
        if (!text.endsWith("/")) {
            text += "/";
        }
        return parse(text + path.getPath());
    }

    // the host name, with withPort also the port if the URL names one
    @Nullable
    public String getHost(boolean withPort) {
        String host = uri.getHost();
        return host != null && withPort && uri.getPort() != -1 ? host + ":" + uri.getPort() : host;
    }

    // the server "scheme://host[:port]", with withPath followed by the path; null if the URL names no host
    @Nullable
    public String getServer(boolean withPath) {
        String host = getHost(true);
        if (host == null) {
            return null;
        }
        String server = uri.getScheme() + "://" + host;
        return withPath && uri.getPath() != null ? server + uri.getPath() : server;
    }

    // the host name
    @Nullable
    public String getHost() {
        return getHost(false);
    }

    // the scheme (e.g. "https", "ssh")
    @Nullable
    public String getScheme() {
        return uri.getScheme();
    }

    // the port the URL names; -1 if it names none, unless withDefault: then the scheme's default port
    public int getPort(boolean withDefault) {
        int port = uri.getPort();
        if (port != -1 || !withDefault) {
            return port;
        }
        String scheme = uri.getScheme();
        return "https".equals(scheme) ? 443 : "http".equals(scheme) ? 80 : "ssh".equals(scheme) ? 22 : -1;
    }

    // the URL of path (without leading '/') on the host; port -1: none
    @NotNull
    public static CloneUrl of(@Nullable String scheme, @Nullable String host, int port, @NotNull String path) {
        try {
            return new CloneUrl(new URI(scheme, null, host, port, "/" + path, null, null));
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL: " + scheme + "://" + host + "/" + path, e);
        }
    }

    // the user name of the URL (https://user@host/...), if it has one
    @Nullable
    public String getOwner() {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        int colon = userInfo.indexOf(':');
        return colon >= 0 ? userInfo.substring(0, colon) : userInfo;
    }

    // the path of the URL without the leading '/'; null if there is none
    @Nullable
    public RepoPath getPath() {
        String path = uri.getPath();
        while (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return path == null || path.isEmpty() ? null : RepoPath.parse(path);
    }

    @NotNull
    public URI toUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloneUrl && uri.equals(((CloneUrl) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.getScheme() == null && uri.getAuthority() == null ? uri.getPath() : uri.toString();  // a path as parse took it
    }
}
