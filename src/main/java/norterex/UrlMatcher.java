package norterex;

import org.jetbrains.annotations.NotNull;

// Compares the URLs of repositories: whether they are on the same server, or name the same repository.
public final class UrlMatcher {
    // hostOnly: whether both are on the same host; otherwise whether they name the same repository on it
    // (a trailing ".git" and '/' do not count)
    public static boolean matches(@NotNull CloneUrl url1, @NotNull CloneUrl url2, boolean hostOnly) {
        String host1 = url1.getHost();
        String host2 = url2.getHost();
        if (host1 == null || !host1.equalsIgnoreCase(host2)) {
            return false;
        }
        return hostOnly || strip(url1.getPath()).equalsIgnoreCase(strip(url2.getPath()));
    }

    @NotNull
    private static String strip(RepoPath path) {
        String text = path != null ? path.getPath() : "";
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.endsWith(".git") ? text.substring(0, text.length() - 4) : text;
    }
}
