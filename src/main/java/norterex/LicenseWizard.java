/*
 * A setup wizard that creates a license type page and then a privacy page, passing them the
 * application's license settings and the given settings directories. Its onNext override finishes
 * the wizard at once.
 */
package norterex;

import java.io.File;

import com.miratra.norterex.Application;
import org.jetbrains.annotations.NotNull;

public final class LicenseWizard extends SetupWizard {

  private final SettingsDirectories directories;
  private final Application application;

  public LicenseWizard(final @NotNull WizardContext context, final @NotNull SettingsDirectories directories, final @NotNull Application application,
                       final @NotNull RefModel refModel, final @NotNull ViewContext viewContext, final @NotNull ActionContext actionContext) {
    super(WizardType.DEFAULT, context, application.getLicenseSettings(), refModel, viewContext, actionContext);

    this.application = application;
    this.directories = directories;

    setTitle(LicenseTexts.getSetupTitle());
    getPanel().getController().setHelpText(Labels.defaultHelp());
  }

  @Override
  protected void createPages() {
    // The base height of 500 is multiplied by the display scale factor from IconFactory; a factor
    // of 2 gives 1000.
    int height = 500 * IconFactory.scale(getDisplay());
    // The file from the wizard state is handed to the license page as its preselection and then
    // set back on the wizard once the page is built.
    File preselectedFile = getState().getFile();
    new LicenseTypePage(Labels.forTitle(null), directories, this, height, LicenseTexts2.INSTANCE, getActionContext(), preselectedFile, this.application.getLicenseSettings());
    setFile(preselectedFile);

    new PrivacyPage(this, application);
  }

  /**
   * Every Next press ends the wizard through finish.
   */
  @Override
  protected void onNext() {
    finish();
  }
}
