/*
 * Wizard page where the user chooses the Git and Hg executables, then either hands them to a
 * background GitVerifier or, when neither is given, asks for confirmation to go on without Git.
 * createControl builds the ExecutablePathsPanel into a wrapped composite. applyChanges reads the
 * panel's current values and picks one of those two paths. setGitPaths lets callers prefill the
 * same panel, so applyChanges sees either those values or the user's edits.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"UnusedDeclaration"})
final class GitExecutablePage extends WizardPage {
  private final ExecutablePathsPanel gitPanel = new ExecutablePathsPanel(false);
  private final ProcessSettings settings;
  private final CertificateStore window;
  private final TaskRunner taskRunner;

  public GitExecutablePage(@NotNull InstallationSearchPanel wizard, @NotNull ProcessSettings settings, @NotNull TaskRunner taskRunner, @NotNull CertificateStore window) {
    super(LicenseTexts.getExecutableName(), wizard);

    this.settings = settings;
    this.window = window;
    this.taskRunner = taskRunner;
  }

  @Override
  public String getDescription() {
    return LicenseTexts.getRequirementsText();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite comp) {
    Composite composite = SwtUtils.wrap(comp);
    // The GitPageListener handed to the panel restarts the wizard's executable search whenever the
    // panel fires its event.
    GridLayoutBuilder builder = gitPanel.createPanel(getTitle(), window, new GitPageListener(this), composite);

    // Buttons are registered on the group between create and finish, so applySettings must run
    // before finish.
    ButtonGroup group = ButtonGroup.create();
    gitPanel.applySettings(group);
    group.finish();
    builder.layout();

    return composite;
  }

  @Override
  protected void applyChanges(@NotNull final Runnable onSuccess) {
    File gitExecutable;
    boolean isPreinstalledGit;
    File hgExecutable;
    try {
      gitExecutable = gitPanel.getGitExecutable();
      isPreinstalledGit = gitPanel.isUsePreinstalledGit();
      hgExecutable = gitPanel.getHgExecutable();
    } catch (ConfigException e) {
      ErrorReporter.report(e, window);
      return;
    }

    // Verification only starts when at least one path is set, which matches the constructor
    // assertion in GitVerifier. The preinstalled flag is passed as the verifier's checkFlow
    // argument.
    if (gitExecutable != null || hgExecutable != null) {
      taskRunner.runTask("Please wait", "Verifying executable...",
          new GitVerifier(gitExecutable, isPreinstalledGit, hgExecutable, ((InstallationSearchPanel) getWizard()), onSuccess, settings, new ActionEdtExecutor(window)));
    } else {
      // With no paths, continuing is left to the user: choosing Proceed runs ProceedAction, which
      // clears the wizard's paths and then calls onSuccess.
      new ConfirmDialog(LicenseTexts.getExecutableName(), "A Git installation is required to run " + ProductInfo.getName() + ".",
          "You may proceed without specifying the command line Git executable now, "
          + "however only a very limited set of functions work in this case.\n\n"
          + "You can configure the executable in the preferences at a later time.",
          "Proceed", true, null, window).show(new ProceedAction(this, isPreinstalledGit, onSuccess));
    }
  }

  @Override
  public Control getControl() {
    // Returns the panel's Git control, not the wrapper composite built in createControl.
    return gitPanel.getGitPanel();
  }

  public void setGitPaths(@Nullable File gitPath, boolean isPreinstalledGit, @Nullable File hgPath) {
    // A null path leaves the panel's current value unchanged, and the preinstalled flag is only
    // applied together with a Git path.
    if (gitPath != null) {
      gitPanel.setGitExecutable(gitPath);
      gitPanel.setUsePreinstalledGit(isPreinstalledGit);
    }
    if (hgPath != null) {
      gitPanel.setHgExecutable(hgPath);
    }
  }
}
