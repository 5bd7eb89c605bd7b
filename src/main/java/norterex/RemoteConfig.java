package norterex;

import java.util.List;

import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

// A remote of a repository's configuration (wraps JGit's RemoteConfig).
public final class RemoteConfig implements RemoteConfig2 {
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

    @Override
    public String toString() {
        return getName();
    }
}
