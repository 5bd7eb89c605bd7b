package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.Services;

// Creates the globals (alerts, parent window) for Git clients running in the background.
public final class ClientEnvironmentFactory {
    private final Services.AlertPresenter alertPresenter;
    private final boolean interactive;
    private final CertificateStore window;

    public ClientEnvironmentFactory(@NotNull Services.AlertPresenter alertPresenter, boolean interactive, @Nullable CertificateStore window) {
        this.alertPresenter = alertPresenter;
        this.interactive = interactive;
        this.window = window;
    }

    @NotNull
    public ClientGlobals createClientEnvironmentGlobals() {
        return new ClientGlobals(alertPresenter, interactive, window);
    }
}
