/*
 * Event-thread task that applies an old/new file pair to the owning InstallationSearchPanel, then
 * switches its visible panel. The locator gets the paths through setGitPaths before updatePaths
 * runs with the listener, and only then is a panel shown.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class FinishFileOpRunnable implements EdtTask {
    final File oldFile;
    final boolean force;
    final File newFile;
    final RepoConfig listener;
    final boolean keepOriginal;
    final InstallationSearchPanel owner;

    FinishFileOpRunnable(InstallationSearchPanel owner, File oldFile, boolean force, File newFile, RepoConfig listener, boolean keepOriginal) {
        this.owner = owner;
        this.oldFile = oldFile;
        this.force = force;
        this.newFile = newFile;
        this.listener = listener;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore store) {
        owner.locator.setGitPaths(oldFile, force, newFile);
        owner.updatePaths(oldFile, force, newFile, listener);
        // && binds tighter than ||. The locator is shown again when keepOriginal is set or when
        // both files are null; every other case moves on to the verifier.
        if (keepOriginal || oldFile == null && newFile == null) {
            owner.showPanel(owner.locator);
        } else {
            owner.showPanel(owner.verifier);
        }
    }
}
