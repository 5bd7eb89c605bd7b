package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// The commits of the log a window shows, as the source the log's rebase, cherry-pick, push and search actions take
// commits from: ready once the log has read its commits; as a listener of the log's controls it has the log read
// them again when it is asked to (SWT.Modify, e.g. after a search text changed).
public class RefStore implements CommitSource, Listener {
    @NotNull
    private final WindowLogContext context;

    public RefStore(@NotNull WindowLogContext context) {
        this.context = context;
    }

    // the commits come from the log (not from a review or a pull request)
    @Override
    public CommitSnapshot getCommitSource() {
        return ColorKey.DEFAULT;
    }

    @Override
    public boolean isReady() {
        LogTab tab = context.getCurrentTab();
        return tab != null && tab.logModel.getState().isLoaded();
    }

    // the commit graph of the log the user works in, null if no log is open
    @org.jetbrains.annotations.Nullable
    public CommitLogView getLogView() {
        LogTab tab = context.getCurrentTab();
        return tab != null ? tab.graph : null;
    }

    // the log tab the user works in, null if no log is open
    @org.jetbrains.annotations.Nullable
    LogTab getCurrentTab() {
        return context.getCurrentTab();
    }

    @Override
    public void handleEvent(Event event) {
        LogTab tab = context.getCurrentTab();
        if (event.type == SWT.Modify && tab != null) {
            tab.logModel.reload(LoadMode.ON_DEMAND, java.util.Collections.emptySet());
        }
    }
}
