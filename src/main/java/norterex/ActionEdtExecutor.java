package norterex;

import org.jetbrains.annotations.NotNull;

// Runs UI-thread work for a fixed window (the one an action was started from).
public final class ActionEdtExecutor extends EdtExecutor {

    private final CertificateStore window;

    public ActionEdtExecutor(@NotNull CertificateStore window) {
        this.window = window;
    }

    @NotNull
    @Override
    public CertificateStore getWindow() {
        return window;
    }
}
