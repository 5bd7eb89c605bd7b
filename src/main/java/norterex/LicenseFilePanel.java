/*
 * Adapts the shared LicensePanel to the wizard's Register page. License bytes it produces go to
 * the wizard through setLicenseData. Work counts as cancelled once the wizard is disposed. Each
 * state change also sets the wizard's Finish button, so the page cannot finish with the panel in a
 * false state.
 */
package norterex;

class LicenseFilePanel extends LicensePanel {
    final SetupWizard owner;
    final RegisterPage page;

    LicenseFilePanel(
            RegisterPage page,
            byte[] licenseData,
            LicenseStore licenseStore,
            CheckSchedule checkSchedule,
            ProxyConfig proxyConfig,
            LicenseValidator licenseValidator,
            LicenseParser licenseParser,
            CertificateStore certificateStore,
            boolean flag,
            SetupWizard owner) {
        super(
                licenseData,
                licenseStore,
                checkSchedule,
                proxyConfig,
                licenseValidator,
                licenseParser,
                certificateStore,
                flag
        );
        this.page = page;
        this.owner = owner;
    }

    @Override
    protected void onLicenseData(byte[] licenseData, boolean showBalloon) {
        owner.setLicenseData(licenseData);
    }

    @Override
    protected boolean isCancelled() {
        return owner.isDisposed();
    }

    @Override
    protected void notifyState(boolean notify) {
        // The base class handles the state first. The page's wizard is then cast to SetupWizard,
        // and Finish takes the same flag.
        super.notifyState(notify);
        ((SetupWizard) page.getWizard()).getFinishButton().setEnabled(notify);
    }
}
