/*
 * Starts repository clones and opens the result. The private cloneRepository builds a CloneTask
 * with the version-control types whose executables are found, and starts it with a CloneRunnable
 * that later calls finishClone. finishClone registers the cloned directory with the repository
 * manager inside a beginUpdate/endUpdate bracket, opens it, and queues a follow-up task on the
 * opened panel's runner. openCloneDialog instead shows a CloneDialog directly, with a type list
 * built from flags. The only state is the injected collaborators, all final.
 */
package norterex;

import java.io.File;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

import com.miratra.norterex.ApplicationContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryCloneAction implements CloneHandler, ActionBinding {

    @NotNull
    private final RepositoriesOpener repositoryManager;

    @NotNull
    private final ProcessSettings settings;

    @NotNull
    private final ApplicationContext context;

    @NotNull
    private final Clock clock;

    @NotNull
    private final RecentRepositories listener;

    @NotNull
    private final CertificateStore hostWindow;

    @NotNull
    private final FileFilter preferences;

    public RepositoryCloneAction(@NotNull final RepositoriesOpener repositoryManager,
            @NotNull final ProcessSettings settings,
            @NotNull final ApplicationContext context,
            @NotNull final Clock clock,
            @NotNull final RecentRepositories listener,
            @NotNull final CertificateStore hostWindow,
            @NotNull final FileFilter preferences) {
        this.repositoryManager = repositoryManager;
        this.settings = settings;
        this.context = context;
        this.clock = clock;
        this.listener = listener;
        this.hostWindow = hostWindow;
        this.preferences = preferences;
    }

    /**
     * Both public overloads only unwrap the panel's project and defer to the private
     * cloneRepository.
     */
    public void cloneRepository(
            final String url,
            @NotNull final RepositoryPanel item,
            @Nullable final File workdir,
            @NotNull final RepositoryTracker gitWorkflowUi,
            @NotNull final ActionContext context) {
        cloneRepository(url, item.getProject(), workdir, gitWorkflowUi, context);
    }

    public void cloneRepository(
            final String url,
            @NotNull final HgRepositoryPanel item,
            @Nullable final File workdir,
            @NotNull final RepositoryTracker gitWorkflowUi,
            @NotNull final ActionContext context) {
        cloneRepository(url, item.getProject(), workdir, gitWorkflowUi, context);
    }

    public void openCloneDialog(final boolean remoteOnly, @NotNull final DialogOwner owner) {
        final ActionContext context = owner.getContext();
        final ClientGlobals globals = this.context.getRepoService().getGlobals(false, context);
        final HgContext vcsInfo = this.context.getPanelLayout().getLayout(context);

        final List<VcsType> types = new ArrayList<VcsType>();

        // GIT is added only when remoteOnly is set, and SVN only under the feature flag, so
        // remoteOnly false with SVN disabled gives an empty list. No executable availability is
        // checked on this path.
        if (remoteOnly) {
            types.add(VcsType.GIT);
        }

        if (FeatureFlags.svnEnabled) {
            types.add(VcsType.SVN);
        }

        // The new dialog is not stored here. owner is cast to CloneDialogCallback, so a
        // DialogOwner that does not implement it fails with ClassCastException.
        new CloneDialog(this.context.getRepositoryManager(), null, null, types,
                owner, this.clock, this.listener, globals, vcsInfo, CloneOptions.DEFAULT, (CloneDialogCallback)owner, this.preferences, this.hostWindow, this.settings, context);
    }

    public void cloneRepositoryDefault(@NotNull final ActionContext context) {
        // The ProjectBase cast selects the private overload among the three cloneRepository
        // signatures. URL, parent, work directory and tracker all go in as null.
        cloneRepository(null, (ProjectBase)null, null, null, context);
    }

    private void cloneRepository(
            @Nullable final String url,
            @Nullable final ProjectBase parent,
            @Nullable final File workdir,
            @Nullable final RepositoryTracker gitWorkflowUi,
            @NotNull final ActionContext context) {

        final ClientGlobals globals = this.context.getRepoService().getGlobals(false, context);
        final HgContext vcsInfo = this.context.getPanelLayout().getLayout(context);

        // The types come from found executables and the parent, not from the caller, so this list
        // decides what can be cloned.
        final List<VcsType> types = getAvailableTypes(parent, globals, vcsInfo);

        // With neither a Git nor an Hg executable available nothing can be cloned, so a message is
        // shown using the clone page title and no task starts.
        if (types.isEmpty()) {
            this.context.showMessage(ClonePageTexts.getTitle(), context);
            return;
        }

        final CloneTask dialog = new CloneTask(url, workdir, this.context.getRepositoryManager(), globals, vcsInfo,
                this.clock, this.listener, types, this.preferences, this.hostWindow, this.context.getRepoService().getEventRouter(), this.settings, context);

        // The runnable captures parent, vcsInfo, tracker and the task itself. When the task runs
        // it, finishClone reads the user's choices back from that same task.
        dialog.start(new CloneRunnable(this, parent, vcsInfo, gitWorkflowUi, dialog));
    }

    /**
     * Reads every choice from the finished task first. The repository kind then follows from the
     * source: a null target means Git.
     */
    final void finishClone(@Nullable final ProjectBase parent, final HgContext vcsInfo, @Nullable final RepositoryTracker tracker, final CloneTask dialog) {
        final CloneSource source = dialog.getSource();
        final File file = dialog.getFile();
        final boolean keepOpen = dialog.isKeepOpen();
        final boolean force = dialog.isForce();
        final int flags = dialog.getFlags();
        final CloneOptions options = dialog.getOptions();
        final BranchRef2 localRef = dialog.getBranch();
        final BranchRef2 remoteRef = dialog.getRemoteBranch();

        final boolean git = source.getTarget() == null;

        final RepositoryManager manager = this.context.getRepositoryManager();
        Repository2 repo;
        // Every beginUpdate must be matched by endUpdate, hence the finally, which also runs on
        // the early return below.
        manager.beginUpdate();
        try {
            final Group group = manager.getGroupOf(tracker);
            repo = manager.getOrAddRepository(file, git, group);

            // An entry already registered for the directory may be of the other kind. A visible
            // one is removed and re-added with the right kind. A hidden one is only opened, with
            // no parent, and the clone follow-up is skipped.
            if (repo.isGit() == git) {
                // fall through
            } else if (!repo.isHidden()) {
                manager.removeRepository(repo);

                repo = manager.getOrAddRepository(file, git, group);
            } else {
                this.repositoryManager.openRepository(repo, null, false, false);

                return;
            }
        } finally {
            manager.endUpdate();
        }

        // Opened after the update bracket has closed, and this time the parent is passed on.
        final ProjectView viewable = this.repositoryManager.openRepository(repo, parent, false, false);

        final CloneUrl git2 = source.getTarget();

        // A target clone must open as an HgRepositoryPanel and carries no keep-open flag or
        // branches. Its CloneFinisher runs on that panel's task runner.
        if (git2 != null) {
            Assertions.assertTrue(viewable instanceof HgRepositoryPanel);
            Assertions.assertTrue(!keepOpen);
            Assertions.assertTrue(localRef == null);
            Assertions.assertTrue(remoteRef == null);

            final HgRepositoryPanel repoPanel = (HgRepositoryPanel)viewable;
            final TaskRunner runner = repoPanel.getCommandSink().getTaskRunner();
            runner.submit(new CloneFinisher(git2, file, repoPanel, vcsInfo));
        } else {
            // A Git clone needs a location or a remote source. RepositoryOpenRequest bundles every
            // task choice with a CloneContext for this panel. It runs on the panel's own runner
            // and is also handed the application's repo task runner.
            Assertions.assertTrue(source.getLocation() != null || source.getRemoteSource() != null);
            Assertions.assertTrue(viewable instanceof RepositoryPanel);

            final RepositoryPanel repoPanel = (RepositoryPanel)viewable;
            repoPanel.getActionSink().getRunner().submit(new RepositoryOpenRequest(source, keepOpen, force, flags, localRef, remoteRef, options, file, repoPanel, new CloneContext(this, repoPanel), this.context.getRepoTasks().getTaskRunner()));
        }
    }

    /**
     * Git is listed when its executable is available. SVN is listed only together with Git and
     * under the feature flag. Hg is listed when its executable is available.
     */
    private List getAvailableTypes(@Nullable final ProjectBase parent, final ClientGlobals globals, final HgContext vcsInfo) {
        final List<VcsType> types = new ArrayList<VcsType>();

        if (globals.getGitExecutable().isAvailable()) {
            types.add(VcsType.GIT);

            if (FeatureFlags.svnEnabled) {
                types.add(VcsType.SVN);
            }
        }

        if (vcsInfo.getHgExecutable().isAvailable()) {
            // Hg goes first when the parent project's panel is an HgRepositoryPanel, otherwise
            // last. For example, with Git and SVN found, an Hg parent gives [HG, GIT, SVN], and no
            // parent gives [GIT, SVN, HG].
            types.add(parent != null && parent.getPanel() instanceof HgRepositoryPanel ? 0 : types.size(), VcsType.HG);
        }
        return types;
    }

}
