/*
 * Wizard page that shows a GitVersionPanel and, on apply, hands the panel's SSH choice to the
 * wizard and continues at once. createControl lays out the panel in a wrapped composite and
 * registers its buttons between ButtonGroup.create and finish.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
final class GitVersionPage extends WizardPage {
  private final GitVersionPanel panel = new GitVersionPanel();

  public GitVersionPage(@NotNull InstallationSearchPanel wizard) {
    super(GitVersionTexts.getTitle(), wizard);
  }

  @Override
  public String getDescription() {
    return GitVersionTexts.getDescriptionText();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite composite = SwtUtils.wrap(parent);

    panel.createPanel(composite).layout();

    ButtonGroup bg = ButtonGroup.create();
    panel.setupButtons(bg);
    bg.finish();

    return composite;
  }

  @Override
  protected void applyChanges(@NotNull Runnable onSuccess) {
    InstallationSearchPanel wizard = (InstallationSearchPanel) getWizard();

    // Set before onSuccess so the next step already sees the SSH choice.
    wizard.setSshOption(panel.isSshSelected());
    onSuccess.run();
  }

  @Override
  public Control getControl() {
    // Returns the panel's own control, not the wrapper composite.
    return panel.getControl();
  }
}
