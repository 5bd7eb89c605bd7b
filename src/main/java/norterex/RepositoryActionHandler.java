package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The action handler of a repository window: requests to reveal commits run in the window's job queue (through
// its changes table); on the UI thread the repositories selected in the window are then recorded under KEY in
// the selection tracker and the window's selection is refreshed, so the log and the views follow.
final class RepositoryActionHandler implements ActionHandler {
    private final ClientEnvironmentFactory sessionFactory;
    private final RepositoryPanel panel;
    private final SelectionTracker tracker;
    private final ChangesTreeTable navigator;
    private final CertificateStore window;
    private volatile RevealRequest pending;

    RepositoryActionHandler(@NotNull ClientEnvironmentFactory sessionFactory, @NotNull ClientEnvironmentFactory environment,
                            @NotNull RepositoryPanel panel, @NotNull SelectionTracker tracker, @NotNull ChangesTreeTable navigator,
                            @NotNull com.miratra.norterex.AppServices services, @NotNull Storage storage,
                            @NotNull ProjectStorage projectStorage, @NotNull LayoutSettings layout, @NotNull CertificateStore window) {
        this.sessionFactory = sessionFactory;
        this.panel = panel;
        this.tracker = tracker;
        this.navigator = navigator;
        this.window = window;
    }

    @Override
    public void handle(@NotNull RevealRequest request) {
        this.pending = request;
        this.navigator.onEvent((progress, token) -> run(this.sessionFactory, progress, token, this.window));
    }

    // the background part: takes the pending request; the UI part records the selected repositories and refreshes
    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore window) {
        RevealRequest request = this.pending;
        this.pending = null;
        if (request == null || cancellation.isCancelled()) {
            return null;
        }
        return edtWindow -> {
            CommitSelectionModel selection = this.panel.commitSelection;
            if (selection == null) {
                return;
            }
            List<RepoPath> paths = new ArrayList<>();
            for (Object model : selection.getPrimarySelections()) {
                paths.add(((RepoModel) model).getRepoPath());
            }
            this.tracker.setSelection(KEY, paths);
            selection.refresh();
        };
    }

    // a submodule was added to the selected repository: rescan it so that the submodule shows up
    @Override
    public void finish() {
        RepoModel repository = panel.commitSelection.getSingleSelection();
        if (repository != null) {
            panel.refreshFile(repository.getDirectory());
        }
    }
}
