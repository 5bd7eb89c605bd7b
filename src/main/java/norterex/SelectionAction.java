package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action of the files view that works on the current selection: enabled when it applies to the selection.
// Subclasses decide with isApplicable (or one of the finer hooks isEnabled(Object) / isApplicableTo) and
// act in performAction (or execute / performActionOn).
public abstract class SelectionAction extends MenuBuilder implements Runnable {
    // null for the actions of a repositories view (see the RepositoryTracker constructor)
    @Nullable
    protected final CommitSelectionModel model;
    @Nullable
    protected final ActionOwner owner;
    // the owner, when it is a tool context (the actions of the Git-flow tools)
    @Nullable
    protected final ToolContext toolContext;
    // the owner, when it is the window's action host (its dialogs' window and its task queue)
    @Nullable
    protected final ActionHost context;
    private boolean enabled;
    // what the action works on: the model, or the tracker of a repositories view
    @NotNull
    private final Object target;

    protected SelectionAction(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        this.model = model;
        this.owner = owner;
        this.toolContext = owner instanceof ToolContext ? (ToolContext) owner : null;
        this.context = owner instanceof ActionHost ? (ActionHost) owner : null;
        this.target = model;
        model.addListener(this::updateState);
    }

    // An action on the selection of a repositories view; its state follows the tracker's changes.
    protected SelectionAction(@NotNull RepositoryTracker tracker) {
        this.model = null;
        this.owner = null;
        this.toolContext = null;
        this.context = null;
        this.target = tracker;
        tracker.addListener(this::updateState);
    }

    @NotNull
    public CommitSelectionModel getModel() {
        return model;
    }

    @NotNull
    public CommitSelectionModel getSelection() {
        return model;
    }

    // Computes whether the action is enabled for the current selection; subclasses call it at the end of their constructor.
    protected void init() {
        boolean wasEnabled = enabled;
        enabled = isApplicable(target);
        if (wasEnabled != enabled) {
            firePropertyChanged("Enabled");
        }
    }

    // as init(), for the actions of a repositories view
    protected void initialize() {
        init();
    }

    // Recomputes the enabled state after the selection changed.
    protected void updateState() {
        init();
    }

    // as init(), for the subclasses that compute their enabled state at the end of their constructor
    protected void updateEnabledState() {
        init();
    }

    // what the action depends on changed (e.g. a ChangeSource's items): recompute the enabled state
    public void refresh() {
        updateState();
    }

    // The selection or what it shows changed.
    public void contextChanged() {
        updateState();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // Whether the selection (the selection model) is one the action can work on.
    protected boolean isApplicable(@NotNull Object selection) {
        return isEnabled(selection);
    }

    // whether the action applies to the branch selected in the branches view (by default: as isEnabled)
    protected boolean canMerge(@NotNull Object selection) {
        return isEnabled(selection);
    }

    protected boolean isEnabled(@NotNull Object selection) {
        return selection instanceof SelectionModel ? isEnabled((SelectionModel) selection) : isApplicableTo();
    }

    // whether the action applies to the selection model; subclasses working on the model override it
    protected boolean isEnabled(@NotNull SelectionModel model) {
        return isApplicableTo();
    }

    protected boolean isApplicableTo() {
        return false;
    }

    protected boolean isVisible(@NotNull Object selection) {
        return hasRepositories(selection);
    }

    // Whether the selection has repositories (or groups) the action could work on; otherwise it is hidden.
    protected boolean hasRepositories(@NotNull Object selection) {
        return true;
    }

    // Whether the selection is a submodule the action works on.
    protected boolean hasSubmodule(@NotNull Object selection) {
        return false;
    }

    protected void performAction(@NotNull Object selection) {
        execute(selection);
    }

    protected void execute(@NotNull Object selection) {
        performActionOn(selection);
    }

    // The work of actions that override none of performAction/execute: perform(Object).
    protected void performActionOn(@NotNull Object selection) {
        perform(selection);
    }

    // The work of actions that override none of performAction/execute/performActionOn; these must override it.
    protected void perform(@NotNull Object selection) {
        throw new IllegalStateException(getClass().getName() + " does not implement its action");
    }

    // Whether an operation (label) may start in the repository: not while a merge, rebase, cherry-pick ... is unfinished.
    // Tells the user why not.
    protected boolean canExecute(@NotNull RepoModel repository, @NotNull String label, @NotNull CertificateStore window) {
        RepositoryState state;
        try (Repository git = RepoContext2.builderOf(repository.getModel().getDirectory()).setMustExist(true).build()) {
            state = git.getRepositoryState();
        } catch (IOException e) {
            Dialogs.showAsyncWarning(label, "The repository could not be opened.", String.valueOf(e.getMessage()), false, window);
            return false;
        }
        if (state == RepositoryState.SAFE || state == RepositoryState.BARE) {  // a bare repository has no operation in progress
            return true;
        }
        Dialogs.showAsyncWarning(label, "The repository is busy: " + state.getDescription() + ".",
                "Finish or abort the current operation first.", false, window);
        return false;
    }

    protected boolean canProceed(@NotNull RepoModel repository, @NotNull String label, @NotNull CertificateStore window) {
        return canExecute(repository, label, window);
    }

    // as canExecute: whether the operation (label) may start in the repository; tells the user why not
    protected boolean checkRepository(@NotNull RepoModel repository, @NotNull String label, @NotNull CertificateStore window) {
        return canExecute(repository, label, window);
    }

    @Override
    protected void perform() {
        init();
        if (enabled) {
            performAction(target);
        }
    }

    // A job run in the background with handles on the repositories it opens; the task it returns runs in the window afterwards.
    @FunctionalInterface
    protected interface RepoJob {
        @Nullable
        EdtTask run(@NotNull RepoHandleProvider handles, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                    @NotNull CertificateStore window) throws ApiException3;
    }

    // runs the job through the owner's runner; a failure is reported in the window afterwards
    protected void schedule(@NotNull RepoJob job) {
        RepoHandleProvider handles = new RepoHandleProvider() {
            @NotNull
            @Override
            public RepoHandle openHandle(@NotNull ProjectEntry2 entry) {
                return new RepoHandle(entry);
            }

            @NotNull
            @Override
            public RepoHandle openHandle(@NotNull ProjectEntry2 entry, int flags) {
                return new RepoHandle(entry, flags);
            }
        };
        CertificateStore window = owner.getContext();
        owner.getRunner().runTask("", "", (progress, token) -> {
            try {
                return job.run(handles, progress, token, window);
            } catch (ApiException3 e) {
                return edtWindow -> ErrorReporter2.report(e, false, edtWindow);
            } catch (RuntimeException e) { return edtWindow -> ErrorReporter2.report(new ApiException3(e), false, edtWindow); }  // JGit's unchecked errors too (a config value it cannot read)
        });
    }
}
