/*
 * Wizard page that shows a GravatarSettingsPanel for privacy options. createControl builds the
 * panel, gives it a PrivacyPageHandler and fills it from the application settings. save writes the
 * panel to the settings in every case. In a read-only environment it only marks privacy as
 * confirmed, instead of applying the panel to the application.
 */
package norterex;

import com.miratra.norterex.Application;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PrivacyPage extends WizardPage {
  /**
   * Package-visible so PrivacyPageHandler can read the application's title.
   */
  final Application app;
  private final GravatarSettingsPanel privacyPanel;
  private final boolean readOnly;

  public PrivacyPage(final WizardBase wizard, final Application app) {
    super(MenuTitles.getPrivacy(), wizard);
    this.app = app;
    // Read once at construction, so a later change in the environment does not affect save.
    this.readOnly = Environment2.getInstance().isReadOnly();
    this.privacyPanel = new GravatarSettingsPanel();
  }

  @Override
  public String getDescription() {
    return "Please review the following privacy options. gravatar.com can be used to show images of committers that they have uploaded there.";
  }

  @Override
  public @NotNull Control createControl(final @NotNull Composite parent) {
    Control result = privacyPanel.createControl(parent);
    privacyPanel.setAvatarSource(new PrivacyPageHandler(this));
    privacyPanel.readFrom(app.getSettings());
    privacyPanel.applySettings(LayoutData.createDefault());
    return result;
  }

  @Override
  public void save() {
    if (readOnly) {
      app.setPrivacyConfirmed(true);
    } else {
      privacyPanel.applyTo(app);
    }
    // The settings are written in both modes, before the base page saves.
    privacyPanel.writeTo(app.getSettings());

    super.save();
  }
}
