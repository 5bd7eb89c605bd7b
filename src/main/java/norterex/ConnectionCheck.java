package norterex;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

// Checks in the background that a repository session can be opened before a remote operation; the handler gets the answer in the UI thread.
public final class ConnectionCheck {
    private final boolean connectFirst;
    private final SessionProvider sessions;
    private final CertificateStore window;

    public ConnectionCheck(boolean connectFirst, @NotNull SessionProvider sessions, @NotNull CertificateStore window) {
        this.connectFirst = connectFirst;
        this.sessions = sessions;
        this.window = window;
    }

    @NotNull
    public CertificateStore getWindow() {
        return window;
    }

    public void start(@NotNull ConnectionCheckHandler handler) {
        CompletableFuture.runAsync(() -> {
            boolean connected = !connectFirst || sessions.getSession() != null;
            Resolver.asyncExec(() -> handler.onChecked(connected));
        });
    }
}
