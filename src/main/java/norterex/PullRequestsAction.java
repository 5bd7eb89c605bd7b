package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Show Closed Pull Requests of a log window: a check action; while it is on, the log's branches view lists the
// closed pull requests of the repository's hosting service too. Starts as the setting says; the choice holds for all
// logs while the application runs.
public final class PullRequestsAction extends MenuBuilder {
    static final String SHOW_CLOSED_KEY = "review.showClosedPullRequests";

    private static volatile boolean showClosed = Settings.getBoolean(SHOW_CLOSED_KEY, false);

    @NotNull
    private final LogModel model;

    public PullRequestsAction(@NotNull LogModel model, @NotNull RepoWatcher pullRequests) {
        super("Show Closed Pull Requests");
        this.model = model;
    }

    @Override
    protected boolean canRun() {
        return model.getRoot(false) != null;
    }

    @Override
    protected void perform() {
        showClosed = !showClosed;
        firePropertyChanged("Selected");
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return showClosed;
    }
}
