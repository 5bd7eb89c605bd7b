/*
 * Builds the form where the user sets the Git and Mercurial executable paths, with download hints,
 * an optional pre-installed Git-Flow checkbox and an optional link to search common locations.
 * createPanel creates both choosers, so the setters, getters and applySettings that use them need
 * it to have run first. The getters turn the chosen paths into files, and they reject paths that
 * are missing or not regular files. An empty choice yields null.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExecutablePathsPanel {

	/**
	 * Decides whether createPanel adds the pre-installed checkbox. When false, that checkbox stays
	 * null and its accessors return false or do nothing.
	 */
	private final boolean usePreinstalledGit;

	private ExecutableChooser gitChooser;
	private @Nullable LabeledCheckbox preinstalledCheckBox;
	private ExecutableChooser hgChooser;

	public ExecutablePathsPanel(boolean usePreinstalledGit) {
		this.usePreinstalledGit = usePreinstalledGit;
	}

	public void setGitExecutable(@Nullable File gitExecutable) {
		gitChooser.setFile(gitExecutable);
	}

	/**
	 * Assumes the Git chooser's editor is a ComboInputEditor, and the candidates become its
	 * drop-down items.
	 */
	public void setGitCandidates(List gitCandidates) {
		((ComboInputEditor) gitChooser.getEditor()).setItems(gitCandidates, false);
	}

	@Nullable
	public File getGitExecutable() throws InputException {
		return findExecutable(gitChooser, "Please specify the 'git' executable.");
	}

	public boolean isUsePreinstalledGit() {
		// False whenever the checkbox was not created, whatever was passed to the setter.
		return preinstalledCheckBox != null && preinstalledCheckBox.isSelected();
	}

	public void setUsePreinstalledGit(boolean use) {
		if (preinstalledCheckBox != null) {
			preinstalledCheckBox.setSelected(use);
		}
	}

	public void setHgExecutable(File hgExecutable) {
		hgChooser.setFile(hgExecutable);
	}

	public void setHgCandidates(List hgCandidates) {
		((ComboInputEditor) hgChooser.getEditor()).setItems(hgCandidates, false);
	}

	@Nullable
	public File getHgExecutable() throws InputException {
		return findExecutable(hgChooser, "Please specify the 'hg' executable.");
	}

	public InputEditor getGitExecutableModel() {
		return gitChooser.getEditor();
	}

	public @Nullable LabeledCheckbox getPreinstalledCheckBox() {
		return preinstalledCheckBox;
	}

	public InputEditor getHgExecutableModel() {
		return hgChooser.getEditor();
	}

	public @NotNull GridLayoutBuilder createPanel(String label, ActionContext context,
			@Nullable Listener searchActionListener, @NotNull Composite parent) {
		// The executable filter applies only on Windows, and elsewhere the file dialogs get none.
		FileTypeFilter filter = OsUtil.isWindows()
				? new FileTypeFilter("Executables (*.exe)", "*.exe")
				: null;

		// One chooser model is shared by both the Git and the Mercurial file dialogs.
		ChooserSettings model = new ChooserSettings(label);

		gitChooser = ExecutableChooser.create(
				GitTexts.getExecutableLabel(),
				ChooserDialogs.create(filter, model, "Select Git Executable"),
				context,
				parent);

		// For SWT Link selection events, e.text carries the href of the clicked anchor, so each
		// hint opens its own download page.
		final Listener listener = e -> UrlLauncher.open(e.text);

		final Control gitLabel = createLink(getGitInstallHint(), listener, parent);

		preinstalledCheckBox = usePreinstalledGit
				? new LabeledCheckbox("Use pre-installed (\"system\") Git-Flow*", parent)
				: null;

		hgChooser = ExecutableChooser.create(
				HgTexts.getExecutableLabel(),
				ChooserDialogs.create(filter, model, "Select Mercurial Executable"),
				context,
				parent);

		final Control hgLabel = createLink(getHgInstallHint(), listener, parent);

		final Control searchLabel;
		// With a search listener, the Mercurial chooser and its hint are hidden, though they are
		// still added to the layout below.
		if (searchActionListener != null) {
			searchLabel = createLink("<a href=\"search\">Search</a> common installation locations.", searchActionListener, parent);
			hgChooser.setVisible(false);
			hgLabel.setVisible(false);
		} else {
			searchLabel = null;
		}

		// The layout has five columns: editors at 0, the fill column at 2 and buttons at 4, with
		// gaps at 1 and 3. Hint rows start at column 2 and span 3 columns.
		final GridLayoutBuilder layout = new GridLayoutBuilder(parent);

		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.addGapColumn();

		// Git
		layout.addColumn();
		layout.add(gitChooser.getEditor(), layout.rowStart(), 0);
		layout.add(gitChooser.getButton(), layout.rowEnd(), 4);
		layout.nextRow();

		layout.add(gitLabel, layout.rowStart(), 2, 1, 3, true, true, true, false);

		if (preinstalledCheckBox != null) {
			layout.nextRow();
			layout.add(preinstalledCheckBox.getControl(), layout.rowStart(), 2, 1, 3, true, true, true, false);
			layout.nextRow();
			// The restart note wraps at 400 units times the display scale factor, e.g. 800 at a
			// factor of 2.
			layout.add(LabelFactory.createWrappingLabel(
							"*) this option requires an application restart to be applied",
							Resolver.getInstance().getSmallFont(), 400 * Clipboard.getScaleFactor(parent), parent),
					layout.rowStart(), 2, 1, 3, true, true, true, false);
		}

		if (searchLabel != null) {
			layout.nextGroupRow();
			layout.add(searchLabel, layout.rowStart(), 2, true, true, true, false);
		}

		layout.nextGroupRow();

		// Mercurial
		layout.add(hgChooser.getEditor(), layout.rowStart(), 0);
		layout.add(hgChooser.getButton(), layout.rowEnd(), 4);
		layout.nextRow();

		layout.add(hgLabel, layout.rowStart(), 2, 1, 3, true, true, true, false);

		return layout;
	}

	public void applySettings(ButtonGroup group) {
		gitChooser.register(group);
		if (preinstalledCheckBox != null)
			preinstalledCheckBox.register(group);
		hgChooser.register(group);
	}

	public Control getGitPanel() {
		return gitChooser.getControl();
	}

	/**
	 * Hint links use the small font so they read as secondary text under each chooser.
	 */
	private Control createLink(String text, Listener listener, Composite parent) {
		final Link link = SwtUtils.createLink(text, listener, parent);
		link.setFont(Resolver.getInstance().getSmallFont());
		return link;
	}

	private String getGitInstallHint() {
		if (OsUtil.isWindows())
			return "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
		else if (OsUtil.isMac())
			return "Download Git for OS\u00a0X from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
		else
			return "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
	}

	private String getHgInstallHint() {
		if (OsUtil.isWindows() || OsUtil.isMac())
			return "Download Mercurial from <a href=\"https://www.mercurial-scm.org/downloads\">www.mercurial-scm.org</a>.";
		else
			return "Use your favorite package manager to install Mercurial.";
	}

	/**
	 * Returns null for an empty chooser rather than failing. A path that is missing, or that is
	 * not a regular file, raises an InputException on that chooser's editor with the given prompt.
	 */
	private static @Nullable File findExecutable(ExecutableChooser chooser, String fallback) throws InputException {
		final File file = chooser.getFile();
		if (file == null)
			return null;

		if (!file.exists())
			throw new InputException(chooser.getEditor(), fallback, "The specified path does not exist.");

		if (!file.isFile())
			throw new InputException(chooser.getEditor(), fallback, "The specified path does not indicate a file.");

		return file;
	}

}
