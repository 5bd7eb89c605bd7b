package norterex;

import org.jetbrains.annotations.NotNull;

// Repaints the graph of a LogTab (its ref labels) when the refs of its branch tree changed (on the UI thread).
final class LogTabToolbarRefresh implements ChangeListener {
    private final LogTab logTab;

    LogTabToolbarRefresh(@NotNull LogTab logTab, @NotNull RepoPath path) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        Resolver.asyncExec(() -> {
            if (!logTab.isDisposed()) {
                logTab.graph.refreshRows();
            }
        });
    }
}
