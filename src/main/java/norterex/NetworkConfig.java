/*
 * Shared singleton holding the proxy settings and connection timeouts. The fields are volatile, so
 * a value set on one thread is seen by connections opened on another. The open method builds a
 * resolver from the current proxy config, asks it for the proxy for the URL, and applies both
 * timeouts.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

// Network settings shared by the HTTP clients: proxy and timeouts.
public final class NetworkConfig {

    public static final NetworkConfig instance = new NetworkConfig();

    private volatile ProxyConfig proxyConfig = new ProxyConfig();
    private volatile int connectTimeoutMillis = 20000;
    private volatile int readTimeoutMillis = 60000;

    @NotNull
    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public void setProxyConfig(@NotNull ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    @NotNull
    public ProxyResolver getProxyResolver() {
        // A new resolver is built on each call, so it always reflects the latest setProxyConfig.
        return new ProxyResolver(proxyConfig, null);
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    // Opens a connection through the configured proxy with the configured timeouts.
    @NotNull
    public HttpURLConnection open(@NotNull URL url) throws IOException {
        HttpURLConnection connection;
        try {
            // toURI fails for URLs that are not valid URIs.
            connection = (HttpURLConnection)url.openConnection(getProxyResolver().getProxy(url.toURI()));
        } catch (java.net.URISyntaxException e) {
            // Wrapping that failure lets callers handle a single IOException type.
            throw new IOException(e.getMessage(), e);
        }
        // Both timeouts are in milliseconds: 20 s to connect and 60 s to read by default.
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        return connection;
    }
}
