/*
 * After the owning panel has finished, asks its verifier to save user information. It passes
 * whether Git and Hg settings are present. An ApiException3 is reported through ErrorReporter2
 * with a CertificateStore built from the owner's shell.
 */
package norterex;

class UpdateStateRunnable implements Runnable {
    final InstallationSearchPanel owner;

    UpdateStateRunnable(InstallationSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isFinished()) {
            return;  // Cancel writes no user information
        }
        try {
            // Each flag is true when that settings holder returns non-null settings.
            owner.verifier.saveUserInfo(owner.gitSettings.getSettings() != null, owner.hgSettings.getSettings() != null);
        }
        catch (ApiException3 e) {
            ErrorReporter2.report(e, true, new CertificateStore(owner.getShell()));
        }
    }
}
