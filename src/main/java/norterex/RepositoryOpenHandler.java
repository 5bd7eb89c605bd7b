/*
 * Opens a local repository chosen by the user and, for a fresh one, starts its init command. The
 * open methods lead to openRepository, which shows the add-repository dialog with a
 * FinishOpenAction. That action calls finishOpen, which reads the dialog's selection, registers
 * the repository and any submodules with the repository manager, and opens its view. If the
 * directory was marked new, finishOpen then queues a Git or Mercurial init.
 */
package norterex;

import java.io.File;
import java.util.Set;

import com.miratra.norterex.AppSettings;
import com.miratra.norterex.NorteRexApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryOpenHandler implements HgRepositoryOpener, GitRepositoryOpener {

	private final NorteRexApplication app;
	private final RecentRepositories recentRepositories;
	private final RepositoriesOpener projectFactory;
	private final LabelMapper menuActions;
	private final FileFilter dialogFactory;

	public RepositoryOpenHandler(
			@NotNull NorteRexApplication app,
			@NotNull RecentRepositories recentRepositories,
			@NotNull RepositoriesOpener projectFactory,
			@NotNull LabelMapper menuActions,
			@NotNull FileFilter dialogFactory) {
		this.app = app;
		this.recentRepositories = recentRepositories;
		this.projectFactory = projectFactory;
		this.menuActions = menuActions;
		this.dialogFactory = dialogFactory;
	}

	@Override
	public void open(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel selectionModel) {
		openRepository(panel.getProject(), selectionModel, panel.getRepoLocation());
	}

	@Override
	public void open(@NotNull HgRepositoryPanel home, @NotNull HgSelectionModel selectionModel) {
		openRepository(home.getProject(), selectionModel, home.getRepoLocation());
	}

	public void open(@NotNull ActionContext context) {
		openRepository(null, null, context);
	}

	private void openRepository(
			@Nullable ProjectBase project,
			@Nullable RepositoryTracker projectSelection,
			@NotNull ActionContext context) {
		final ProjectView projectView = project != null
				? project.getPanel()
				: null;
		final ClientGlobals vcsContext = app.getGitContexts().create(false, context);
		final HgContext projectLog = app.getHgContexts().create(context);

		final GitExecutable gitSettings = vcsContext.getGitExecutable();
		final HgSettings hgSettings = projectLog.getHgExecutable();

		// With neither executable available the dialog is not shown at all, so the dialog can rely
		// on at least one tool existing.
		if (!gitSettings.isAvailable() && !hgSettings.isAvailable()) {
			app.showNoExecutableError(AddRepositoryStrings.getTitle(), context);
			return;
		}

		// allowNewRepository is true only when the current view is a Mercurial panel. With no
		// project there is no view, so it is false.
		final AddRepositoryPage openDialog = new AddRepositoryPage(
				projectView instanceof HgRepositoryPanel,
				gitSettings,
				hgSettings,
				app.getRepositoryManager(),
				this.recentRepositories,
				menuActions,
				dialogFactory,
				context);
		openDialog.open(new FinishOpenAction(this, project, projectSelection, vcsContext, openDialog, context));
	}

	/*Not private*/ void finishOpen(
			@Nullable ProjectBase parent,
			@Nullable RepositoryTracker parentSelection,
			ClientGlobals vcsContext,
			AddRepositoryPage addRepositoryPage,
			ActionContext context) {
		// Reads the results that setSelection stored. The auto-detected flag chooses the kind of
		// repository registered below and is compared with repo.isGit().
		final File file = addRepositoryPage.getSelectedFile();

		final boolean autoDetect = addRepositoryPage.isAutoDetected();
		final boolean isNewRepository = addRepositoryPage.isNewRepository();

		final RepositoryManager repositoryManager = this.app.getServices().getRepositoryManager();
		// Every manager change below falls between beginUpdate and endUpdate, and the finally
		// block ends the update on each path, including the early return.
		repositoryManager.beginUpdate();
		Repository2 repo;
		try {
			final Group group = repositoryManager.getGroupOf(parentSelection);
			repo = repositoryManager.getOrAddRepository(file, autoDetect, group);

			// Also add the repositories read from the .git directory
			if (autoDetect) {
				try {
					if (false) {
						throw (ApiException3) null;
					}
					final GitModules submodules = GitModules.read(
							new File(file, ".git"));

					if (submodules != null) {
						for (File submoduleFile : submodules.getDirectories()) {
							repositoryManager.getOrAddRepository(submoduleFile, true, group);
						}
					}
				} catch (ApiException3 ignored) {
				}
			}

			// A registered entry whose kind differs from the requested one, e.g. a Mercurial entry
			// when Git was chosen, is handled in one of two ways. A hidden entry is opened as it
			// is and the method stops, skipping init. A visible one is removed and re-added with
			// the requested kind.
			if (repo.isGit() != autoDetect) {
				if (repo.isHidden()) {
					this.projectFactory.openRepository(repo, null, false, false);
					return;
				}

				repositoryManager.removeRepository(repo);
				repo = repositoryManager.getOrAddRepository(file, autoDetect, group);
			}
		} finally {
			repositoryManager.endUpdate();
		}

		// The new view is made active only when a parent selection exists and is active.
		final ProjectView projectView = this.projectFactory.openRepository(
				repo,
				parent,
				parentSelection != null && parentSelection.isActive(),
				false);

		// Init runs only for directories the dialog marked as new.
		if (!isNewRepository)
			return;

		if (projectView instanceof RepositoryPanel) {
			final RepositoryPanel repositoryPanel = (RepositoryPanel) projectView;

			final AppSettings ideSettings = app.getServices().getIdeSettings();
			final GitSettings gitSettings = ideSettings.getGitSettings();
			// The Git init uses the initial branch name from the application's Git settings.
			final String initBranchName = gitSettings.getInitialBranchName();

			repositoryPanel.getActionSink().getExecutor().execute(
					new GitInitCommand(file, initBranchName, vcsContext, projectView),
					new Operation("Init"));
		} else {
			// Any view that is not a RepositoryPanel is cast to HgRepositoryPanel, so the opened
			// view is expected to be one of these two kinds.
			final HgRepositoryPanel home = (HgRepositoryPanel) projectView;
			home.getCommandSink().getQueue().execute(
					new HgInitCommand(
							file,
							projectView,
							home,
							app.getHgContexts().create(context)));
		}
	}
}
