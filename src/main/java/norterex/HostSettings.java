package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The hosting provider hosts configured in the setup wizard, and the provider kinds to choose from.
public class HostSettings {

    private final List<HostEntry> providers = new ArrayList<>();
    private final List<HostRecord> hosts = new ArrayList<>();

    public HostSettings() {
        providers.add(new HostEntry("GitHub", "github.com"));
        providers.add(new HostEntry("GitLab", "gitlab.com"));
        providers.add(new HostEntry("Bitbucket", "bitbucket.org"));
    }

    @NotNull
    public List<HostEntry> getProviders() {
        return providers;
    }

    @NotNull
    public synchronized List<HostRecord> getHosts() {
        return new ArrayList<>(hosts);
    }

    @NotNull
    public synchronized Set getHostNames() {
        Set<String> names = new LinkedHashSet<>();
        for (HostRecord host : hosts) {
            names.add(host.getHostName());
        }
        return names;
    }

    // Adds the host, replacing an entry for the same host name.
    public synchronized void addHost(@NotNull HostRecord host) {
        hosts.removeIf(h -> h.getHostName().equalsIgnoreCase(host.getHostName()));
        hosts.add(host);
    }
}
