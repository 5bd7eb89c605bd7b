/*
 * Shows a dialog in which the user picks a local directory and, on OK, decides whether it is an
 * existing Git or Mercurial repository, a folder to initialize, or an SVN working copy to refuse.
 * Validation of the chosen path runs through checkEditor. onOk either closes the dialog at once
 * through setSelection, or opens a follow-up prompt whose callback calls setSelection later.
 * setSelection stores the directory, a new-repository flag and a flag that is true for Git and
 * false for Mercurial, and the caller reads them back through the getters.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AddRepositoryPage extends ValidatedMessageDialog implements LoginInput {
	/**
	 * When a directory is both a Git and a Mercurial repository, false makes onOk pick Git and
	 * true makes it pick Mercurial.
	 */
	private final boolean allowNewRepository;
	private final GitExecutable gitSettings;
	private final HgSettings hgSettings;
	private final RepositoryManager repositoryManager;
	private final RecentRepositories recentRepositories;
	private final FileFilter dialogFactory;
	private final LabelMapper menuActions;

	/**
	 * Created in createContents, so checkEditor and onOk rely on the contents having been built
	 * first.
	 */
	private FileChooserDialog repositoryPanel;

	/**
	 * The chosen directory and its two flags stay unset until setSelection runs.
	 */
	private File openedFile;
	private boolean autoDetected;
	private boolean newRepository;

	public AddRepositoryPage(
			boolean allowNewRepository,
			@NotNull GitExecutable gitSettings,
			@NotNull HgSettings hgSettings,
			@NotNull RepositoryManager repositoryManager,
			@NotNull RecentRepositories recentRepositories,
			@NotNull LabelMapper menuActions,
			@NotNull FileFilter dialogFactory,
			@NotNull ActionContext context) {
		super(268437616,
				"Add existing or create new repository",
				"Specify the local Git or Mercurial repository to open. To create a new repository, specify an empty directory.",
				Icons.getDefaultRepoIcon(),
				CertificateStore.of(context));

		this.allowNewRepository = allowNewRepository;
		this.gitSettings = gitSettings;
		this.hgSettings = hgSettings;
		this.repositoryManager = repositoryManager;
		this.recentRepositories = recentRepositories;
		this.menuActions = menuActions;
		this.dialogFactory = dialogFactory;

		setTitle(AddRepositoryStrings.getTitle());
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		// Only the repository chooser's editor is validated, and any other editor passes. A path
		// that does not exist yet also passes, since isFile is false for it.
		if (editor == repositoryPanel.getEditor()) {
			final File file = this.repositoryPanel.getFile();
			if (file == null
					|| !file.isAbsolute()
					|| file.isFile()) {
				throw new ValidationException("Please specify the root directory of a Git or Mercurial repository.");
			}
		}
	}

	@Override
	protected @NotNull Control createContents(@NotNull Composite parent) {
		final Composite main = SwtUtils.createComposite(parent);

		// Row 1
		this.repositoryPanel = FileChooserFactory.createFileChooser(
				AddRepositoryStrings.getLabel(),
				AddRepositoryStrings.getDescription(),
				repositoryManager,
				dialogFactory,
				getActionContext(),
				main);

		this.repositoryPanel.setRecentDirectories(recentRepositories.getDirectories());

		GridLayoutBuilder.apply(repositoryPanel);

		// Registering the editor with the registrar is what makes checkEditor run for it.
		getRegistrar().register(this.repositoryPanel.getEditor(), this);
		repositoryPanel.register(inputListener);

		return main;
	}

	@Override
	protected void onOk() {
		File file = repositoryPanel.getFile();
		// With no path, OK does nothing and the dialog stays open.
		if (file == null) {
			return;
		}

		// When the chosen entry is named like the Git or Mercurial metadata directory, its parent
		// is kept as a fallback candidate for the repository root.
		File parent = (file.getName().equals(RepoContext2.GIT_DIR.getName())
				   || file.getName().equals(HgRepositories.HG_DIR.getName()))
				? file.getParentFile()
				: null;

		boolean isGitRepo = RepoContext2.isRepository(file, gitSettings.getFs());
		boolean isHgRepo = HgRepositories.isRepository(file);

		// The parent is tried only if the chosen path itself was not recognized. If the parent
		// matches, it replaces the chosen path as the result.
		if (!isGitRepo && !isHgRepo && parent != null) {
			isGitRepo = RepoContext2.isRepository(parent, gitSettings.getFs());
			isHgRepo = HgRepositories.isRepository(parent);

			if (isGitRepo || isHgRepo)
				file = parent;
		}

		if (!isGitRepo && !isHgRepo) {
			// An SVN working copy gets a warning and the dialog stays open, with no offer to
			// initialize.
			if (SvnWorkingCopies.isWorkingCopy(file)) {
				// User tries to open an existing SVN working copy
				Dialogs.showAsyncWarning(
						AddRepositoryStrings.getTitle(),
						"Can't open SVN working copy, please re-clone with " + ProductInfo.getName() + ".",
						"You are trying to open an existing SVN working copy which is not possible with " + ProductInfo.getName() + ". Instead, please use " + menuActions.get(Actions.repositoryClone) + " to create a Git clone of your SVN repository (i.e. a working copy based on Git instead of SVN).",
						false,
						getActionContext());
				return;
			}

			final File directory = file;
			final String warningText = "The specified directory does not appear to be a valid Git or Mercurial repository.";

			// Git alone gives a Git confirmation, both tools give a Git-or-Mercurial choice, and
			// no Git gives a Mercurial confirmation. RepositoryOpenHandler only opens this dialog
			// when at least one tool is available.
			if (gitSettings.isAvailable()) {
				if (!hgSettings.isAvailable()) {
					new ConfirmDialog(
							AddRepositoryStrings.getTitle(),
							"Should '" + file.getName() + "' be initialized as a new Git repository?",
							warningText,
							"Initialize",
							false,
							null,
							getActionContext())
							.open(new InitGitAction(this, directory));
				} else {
					new TwoChoiceDialog(
							AddRepositoryStrings.getTitle(),
							"What VCS should be used to initialize '" + file.getName() + "'?",
							warningText,
							"Git",
							"Mercurial",
							true,
							false,
							getActionContext())
							.open(new ChooseVcsAction(this, directory));
				}
			} else {
				new ConfirmDialog(
						AddRepositoryStrings.getTitle(),
						"Should '" + file.getName() + "' be initialized as a new Mercurial repository?",
						warningText,
						"Initialize",
						false,
						null,
						getActionContext())
						.open(new InitHgAction(this, directory));
			}
			// The dialog stays open here and closes only when the prompt's callback calls
			// setSelection.
			return;
		}

		// Example of the last flag: Git only gives true, Mercurial only gives false, and both with
		// allowNewRepository false gives true.
		setSelection(file, false, (!isHgRepo || (!allowNewRepository && isGitRepo)));
	}

	/**
	 * Returns the selected repository directory.
	 */
	public File getSelectedFile() {
		return openedFile;
	}

	public boolean isAutoDetected() {
		return autoDetected;
	}

	public boolean isNewRepository() {
		return newRepository;
	}

	/**
	 * The fields are assigned and the recent list updated before super.onOk closes the dialog, so
	 * anything run on closing sees this selection.
	 */
	void setSelection(File openedFile, boolean newRepository, boolean autoDetected) {
		this.openedFile = openedFile;
		this.newRepository = newRepository;
		this.autoDetected = autoDetected;

		recentRepositories.addDirectory(openedFile);
		super.onOk();
	}
}
