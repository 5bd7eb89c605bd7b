package norterex;

import org.jetbrains.annotations.NotNull;

// What a connection to a hosting server is made with: the network settings (timeouts) and the window that
// certificate and login questions are shown in.
public final class ConnectionContext {
    private final NetworkConfig network;

    public ConnectionContext(@NotNull NetworkConfig network, @NotNull CertificateStore window) {
        this.network = network;
    }

    @NotNull
    public NetworkConfig getNetwork() {
        return network;
    }
}
