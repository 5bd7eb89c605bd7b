/*
 * Stores the proxy mode, host, port and non-proxy host list as string and int properties, starting
 * from the system mode and port 8080.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Proxy preferences: none, the system's proxies, or a manual HTTP proxy.
public final class ProxyConfig implements Storable {

    public enum Mode { none, system, manual }

    private Mode mode = Mode.system;
    private String host;
    private int port = 8080;
    private String nonProxyHosts;

    @NotNull
    public Mode getMode() {
        return mode;
    }

    public void setMode(@NotNull Mode mode) {
        this.mode = mode;
    }

    @Nullable
    public String getHost() {
        return host;
    }

    public void setHost(@Nullable String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    // Comma separated host names that are reached directly.
    @Nullable
    public String getNonProxyHosts() {
        return nonProxyHosts;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        // The mode is stored by its enum constant name, which readSettings turns back with
        // valueOf. A null host or host list writes no property.
        writer.putString("mode", mode.name());
        writer.putString("host", host);
        writer.putInt("port", port);
        writer.putString("nonProxyHosts", nonProxyHosts);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        try {
            // A stored name that matches no constant, including one in a different case, raises
            // PropertyException. Missing keys keep the current values.
            mode = Mode.valueOf(reader.getString("mode", mode.name()));
        } catch (IllegalArgumentException e) {
            throw new PropertyException("invalid proxy mode", e);
        }
        host = reader.getString("host", host);
        port = reader.getInt("port", port);
        nonProxyHosts = reader.getString("nonProxyHosts", nonProxyHosts);
    }
}
