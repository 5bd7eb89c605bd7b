package norterex;

import org.jetbrains.annotations.NotNull;

// The hosting provider a repository gets its pull requests from: the remote (name and URL) and the local ref
// pattern its fetch spec stores the pull request heads under (e.g. refs/remotes/origin/pr/*), or refs/pulls/* where
// Pull Request > Sync stores their merge commits.
public final class ProviderInfo {
    private final String remote;
    private final String url;
    private final String localPattern;

    public ProviderInfo(@NotNull String remote, @NotNull String url, @NotNull String localPattern) {
        this.remote = remote;
        this.url = url;
        this.localPattern = localPattern;
    }

    @NotNull
    public String getRemote() {
        return remote;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @NotNull
    public String getLocalPattern() {
        return localPattern;
    }

    @Override
    public String toString() {
        return remote + " (" + url + ")";
    }
}
