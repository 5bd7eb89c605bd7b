/*
 * A wizard page where the user supplies a license file. It hands the UI and the work to a
 * LicenseFilePanel that is built without license bytes. createControl builds the panel with the
 * optional file, onRegister commits it, and applyChanges continues only when the panel reports
 * itself valid.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegisterPage extends SetupPage {
    private final LicenseFilePanel registrationPanel;
    /**
     * This may be null, and it is passed unchanged to createPanel.
     */
    private final File licenseFile;

    public RegisterPage(
            @Nullable File licenseFile,
            LicenseStore licenseStore,
            CheckSchedule checkSchedule,
            ProxyConfig proxyConfig,
            LicenseValidator licenseValidator,
            LicenseParser licenseParser,
            SetupWizard wizard,
            CertificateStore certificateStore
    ) {
        super("Register", wizard);
        this.licenseFile = licenseFile;
        this.registrationPanel = new LicenseFilePanel(this, null, licenseStore, checkSchedule, proxyConfig, licenseValidator, licenseParser, certificateStore, false, wizard);
    }

    @Override
    public String getMessage() {
        return "Please provide your " + ProductInfo.getProductName() + " license file you've received by e-mail after purchase.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        // A fresh button group collects the panel's buttons. It is finished right after the panel
        // is built and before the control is returned.
        ButtonGroup group = ButtonGroup.create();
        Control control = this.registrationPanel.createPanel(this.licenseFile, this.getContext(), true, group, parent);
        group.finish();
        return control;
    }

    @Override
    public void onRegister() {
        this.registrationPanel.commit();
    }

    // a refused licence file keeps the wizard on this page, which tells why (its panel disables Finish)
    @Override
    protected void applyChanges(@NotNull Runnable onSuccess) {
        if (this.registrationPanel.isValid()) {
            super.applyChanges(onSuccess);
        }
    }
}
