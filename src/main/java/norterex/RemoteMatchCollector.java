package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.transport.URIish;

import org.jetbrains.annotations.NotNull;

// Collects the remotes of a repository's configuration as RemoteMatch candidates.
public final class RemoteMatchCollector {
    // remotes with a URL are listed; those without one only when includeInactive is set
    @NotNull
    public static List collect(@NotNull RefCatalog catalog, boolean includeInactive) {
        List<RemoteMatch> matches = new ArrayList<>();
        for (RemoteConfig config : (List<RemoteConfig>) catalog.getRemotes()) {
            CloneUrl url = config.getUris().isEmpty() ? null : toCloneUrl(config.getUris().get(0));
            if (url != null || includeInactive) {
                matches.add(new RemoteMatch(new ConfiguredServer(config, url)));
            }
        }
        return matches;
    }

    // scp-like (user@host:path) addresses are no URIs: they are written as ssh:// URLs; null when it cannot be written as a URL
    private static CloneUrl toCloneUrl(@NotNull URIish uri) {
        try {
            return CloneUrl.parse(uri.toString());
        } catch (IllegalArgumentException e) {
            try {
                return CloneUrl.parse(uri.setScheme(uri.getHost() != null ? "ssh" : "file").toString());
            } catch (IllegalArgumentException again) {
                return null;
            }
        }
    }

    private static final class ConfiguredServer extends ServerEntry {
        private final RemoteConfig config;
        private final TransportInfo transport;

        ConfiguredServer(@NotNull RemoteConfig config, CloneUrl url) {
            super(config.getName(), url != null ? url : CloneUrl.parse(""));
            this.config = config;
            this.transport = new TransportInfo(url != null ? config.getUris().get(0).toString() : "");
        }

        // none is singled out: RemoteResolver takes the remote configured for the branch, else origin, else the only one
        // (an active remote comes before those, and two of them left no remote at all)
        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public RemoteConfig getServerInfo() {
            return config;
        }

        @Override
        public TransportInfo getTransport() {
            return transport;
        }
    }
}
