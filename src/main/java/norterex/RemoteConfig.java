package norterex;

import java.util.List;

import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

// A remote of a repository's configuration (wraps JGit's RemoteConfig).
public final class RemoteConfig implements NamedRemote {
    private final org.eclipse.jgit.transport.RemoteConfig config;

    public RemoteConfig(@NotNull org.eclipse.jgit.transport.RemoteConfig config) {
        this.config = config;
    }

    @Override
    @NotNull
    public String getName() {
        return config.getName();
    }

    @NotNull
    public List<URIish> getUris() {
        return config.getURIs();
    }

    // the first URL of the remote, null if it has none
    @org.jetbrains.annotations.Nullable
    public CloneUrl getUrl() {
        List<URIish> uris = config.getURIs();
        return uris.isEmpty() ? null : CloneUrl.parse(uris.get(0).toString());
    }

    // the first URL of the remote in the config as Git resolves it (url.<base>.insteadOf applied); null if it has none
    @org.jetbrains.annotations.Nullable
    public static String getUrl(@NotNull org.eclipse.jgit.lib.Config config, @NotNull String remote) throws java.io.IOException {
        try {
            List<URIish> uris = new org.eclipse.jgit.transport.RemoteConfig(config, remote).getURIs();
            return uris.isEmpty() ? null : uris.get(0).toString();
        } catch (java.net.URISyntaxException e) {
            throw new java.io.IOException(e.getMessage(), e);
        }
    }

    // whether the remote has a URL to fetch from and push to
    public boolean isConfigured() {
        return !config.getURIs().isEmpty();
    }

    // whether the remote is configured as a mirror (remote.<name>.mirror)
    public boolean isMirror() {
        return config.isMirror();
    }

    // whether this is the default remote "origin"
    public boolean isDefault() {
        return org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME.equals(getName());
    }

    @Override
    public String toString() {
        return getName();
    }
}
