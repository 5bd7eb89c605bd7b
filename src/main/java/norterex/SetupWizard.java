package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A wizard that may install licence data given to it by its pages (e.g. the RegisterPage) when it
// finishes. The setup at first start (InstallationSearchPanel, opened by the launcher's
// com.miratra.norterex.SetupWizard) is one, Help > Register (LicenseWizard) another.
public abstract class SetupWizard extends WizardBase {
    private byte[] licenseData;

    SetupWizard(@NotNull WizardParent parent, @NotNull LicenseSettings state, @NotNull ActionContext actionContext) {
        super(WizardType.DEFAULT, parent, state, actionContext);
    }

    SetupWizard(@NotNull WizardType type, @NotNull WizardContext context, @NotNull LicenseSettings state, @NotNull RefModel refModel,
                ViewContext viewContext, @NotNull ActionContext actionContext) {
        super(type, context, state, viewContext, actionContext);
    }

    public void setLicenseData(@Nullable byte[] licenseData) {
        this.licenseData = licenseData;
    }

    @Override
    protected void finish() {
        if (licenseData != null) {
            final String error = getLicenseAgent().parse(licenseData, true);
            if (error != null) {
                showError("Register", "The license could not be installed.\n\n" + error);
                return;
            }
        }
        super.finish();
    }
}
