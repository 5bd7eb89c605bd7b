package norterex;

import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

// Opens connections to URLs through the configured proxy (none, the system's, or a manual HTTP proxy),
// with the connect and read timeouts of the network settings.
final class ConnectionFactory {
    @NotNull
    static URLConnection openConnection(@NotNull URL url, @NotNull ProxyConfig proxyConfig, @NotNull NetworkConfig networkConfig) throws IOException {
        URLConnection connection;
        switch (proxyConfig.getMode()) {
            case none:
                connection = url.openConnection(Proxy.NO_PROXY);
                break;
            case manual:
                connection = url.openConnection(new ProxyResolver(proxyConfig, null).getProxy(URI.create(url.toString())));
                break;
            default:
                return networkConfig.open(url);
        }
        connection.setConnectTimeout(networkConfig.getConnectTimeoutMillis());
        connection.setReadTimeout(networkConfig.getReadTimeoutMillis());
        return connection;
    }
}
