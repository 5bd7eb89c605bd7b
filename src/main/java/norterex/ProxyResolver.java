/*
 * Maps a URI to a java.net.Proxy from the current ProxyConfig. The config is read on every call,
 * so later changes take effect.
 */
package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Chooses the proxy for a URL according to the proxy preferences.
public final class ProxyResolver {

    private final ProxyConfig config;
    private final ProxySelector systemSelector;

    public ProxyResolver(@NotNull ProxyConfig config, @Nullable ProxySelector systemSelector) {
        this.config = config;
        // ProxySelector.getDefault can return null, which the system mode treats as no proxy.
        this.systemSelector = systemSelector != null ? systemSelector : ProxySelector.getDefault();
    }

    @NotNull
    public Proxy getProxy(@NotNull URI uri) {
        switch (config.getMode()) {
        case manual:
            if (config.getHost() == null || isNonProxyHost(uri.getHost())) {
                return Proxy.NO_PROXY;
            }
            // The address is left unresolved, so the proxy host name is looked up only when a
            // connection is made.
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(config.getHost(), config.getPort()));
        case system:
            if (systemSelector == null) {
                return Proxy.NO_PROXY;
            }
            List<Proxy> proxies = systemSelector.select(uri);
            return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
        default:
            return Proxy.NO_PROXY;
        }
    }

    private boolean isNonProxyHost(@Nullable String host) {
        if (host == null || config.getNonProxyHosts() == null) {
            return false;
        }
        for (String pattern : config.getNonProxyHosts().split(",")) {
            pattern = pattern.trim().toLowerCase();
            // Matching ignores case. '*.example.org' matches git.example.org but not example.org,
            // and a bare '*' matches every host because it leaves an empty suffix.
            if (!pattern.isEmpty() && (host.toLowerCase().equals(pattern) || pattern.startsWith("*") && host.toLowerCase().endsWith(pattern.substring(1)))) {
                return true;
            }
        }
        return false;
    }
}
