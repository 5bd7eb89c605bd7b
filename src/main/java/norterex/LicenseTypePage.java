/*
 * A license type wizard page that asks Environment2 whether the running version is outdated before
 * evaluating or installing. When it is, evaluating opens a confirm dialog that offers a download,
 * closing, or continuing anyway, and the base evaluation is attached to that dialog as a
 * background action. Installing an outdated version opens an info dialog that offers only a
 * download or closing, and the base install is not called. Otherwise both calls go straight to
 * WizardPageBase.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LicenseTypePage extends WizardPageBase {
  public LicenseTypePage(final @NotNull String title, final @NotNull SettingsDirectories directories, final @NotNull WizardBase wizard,
                         final int height, final @NotNull LicenseTextProvider textProvider, final @NotNull ActionContext actionContext,
                         final @Nullable File preselectedFile, final @NotNull LicenseSettings licenseSettings) {
    // Hands the base page its name, a license support object built from the settings directories,
    // and a fixed notice about registering a non-commercial license.
    super("License Type", title, wizard, LicenseSupport.forDirectories(directories), actionContext, height, textProvider, preselectedFile, licenseSettings, "*Registration of a non-commercial license*\nYour non-commercial license will be tied to your configured Git e-mail address (in your .gitconfig or .git\\/config) and " +
      "transferred to Example Software for registration purposes. We will handle this information carefully and won\'t pass it to third parties.\n\n");
  }

  @Override
  protected void onEvaluate() {
    if (Environment2.getInstance().isOutdated(false)) {
      final DialogBuilder builder = DialogBuilder.createConfirm(getShell(), "Are you sure to evaluate this outdated " + ProductInfo.getName() + " version?", "This version of " + ProductInfo.getName() + " is outdated. Please consider to use the most recent version from [http://www.vendor.example www.vendor.example].", "Download New Version", Environment2.getInstance().getDownloadUrl(), false, getParent().getActionContext());
      builder.addButtons(new OpenUrlAction(), new CloseAction());
      builder.addButton("Continue Anyway");
      builder.setCancelLabel(MenuLabels.getCancelLabel());
      // The base evaluation runs only through this dialog action; the return below keeps
      // onEvaluate from also running it at once.
      builder.addAction(new BackgroundAction() {
        @Override
        protected void runAction() {
          superOnEvaluate();
        }
      });
      return;
    }

    superOnEvaluate();
  }

  /**
   * Gives the anonymous BackgroundAction a way to reach the base class's onEvaluate rather than
   * this override, which would repeat the outdated check and open the dialog again.
   */
  private void superOnEvaluate() {
    super.onEvaluate();
  }

  @Override
  protected void onInstall() {
    if (Environment2.getInstance().isOutdated(false)) {
      final DialogBuilder builder = DialogBuilder.createInfo(getShell(), "Please install the most recent version of " + ProductInfo.getName() + ".", "This version of " + ProductInfo.getName() + " is outdated. Please get the most recent version from [http://www.vendor.example www.vendor.example].", "Download New Version", Environment2.getInstance().getDownloadUrl(), false, getParent().getActionContext());
      builder.addButtons(new OpenUrlAction(), new CloseAction());
      // The method returns after setting up the dialog, so super.onInstall is skipped while the
      // version is outdated.
      builder.addAction(Actions.DUMMY);
      return;
    }

    super.onInstall();
  }
}
