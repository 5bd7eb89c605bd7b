package norterex;

import org.jetbrains.annotations.NotNull;

// What an action uses of the window hosting it (its ActionHost): the window context of its dialogs, the executor of
// its background work, the help scope of its commands and the settings its dialogs are kept in.
public final class ActionServices {
    @NotNull
    private final ActionHost host;
    @NotNull
    private final ActionExecutor executor;

    public ActionServices(@NotNull ActionHost host) {
        this.host = host;
        this.executor = new ActionExecutor(host);
    }

    @NotNull
    public CertificateStore getContext() {
        return host.getContext();
    }

    @NotNull
    public ActionExecutor getExecutor() {
        return executor;
    }

    // the help scope of the window (e.g. "log"), empty for a window without one
    @NotNull
    public String getHelpContext() {
        return host.getScope();
    }

    // the settings the action's dialogs keep their state (size, options) in
    @NotNull
    public ThemeSource getDialogOwner() {
        return host.getPreferences();
    }
}
