package norterex;

import org.jetbrains.annotations.NotNull;

// The executor of a LogTab: its window is the tab's certificate store, work stops when the tab is disposed.
public final class LogExecutor extends LogExecutorBase {
    private final LogTab tab;
    private final CertificateStore window;

    public LogExecutor(@NotNull LogTab tab, @NotNull CertificateStore window) {
        this.tab = tab;
        this.window = window;
    }

    @NotNull
    @Override
    public CertificateStore getWindow() {
        return window;
    }

    @Override
    public boolean isActive() {
        return !tab.isDisposed();
    }
}
