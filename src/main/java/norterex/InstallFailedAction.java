package norterex;

import org.jetbrains.annotations.NotNull;

// Shows, on the UI thread, why the installation of an update from the update cache failed.
class InstallFailedAction implements EdtTask {
    final UpdateException error;

    InstallFailedAction(PrepareInstallTask task, UpdateException error) {
        this.error = error;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore window) {
        Dialogs.showError(UpdateInstaller.title, error.getMessage(), error.getDescription(), true, window);
    }
}
