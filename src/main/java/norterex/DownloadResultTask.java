/*
 * Reports on the UI side how a downloaded update ended. UpdateChecker.installDownloaded builds
 * this task with any install error and passes it to Resolver.asyncExec. Running it replaces the
 * checker's currentTask with an error notice or a restart notice and shows it, so a later
 * onFetchFailed call closes that notice.
 */
package norterex;

class DownloadResultTask implements Runnable {
    final UpdateException error;
    final String version;
    final int build;
    final boolean restartRequested;
    final UpdateChecker checker;
    final String path;

    DownloadResultTask(UpdateChecker checker, UpdateException error, String version, int build, boolean restartRequested, String path) {
        this.checker = checker;
        this.error = error;
        this.version = version;
        this.build = build;
        this.restartRequested = restartRequested;
        this.path = path;
    }

    @Override
    public void run() {
        // A null error means no install was tried, or the install threw nothing, so the success
        // notice is shown.
        if (this.error != null) {
            this.checker.currentTask = new UpgradeErrorMessage(this, "update-fetch-" + this.version, "success", "Can't upgrade to " + this.version + " (build " + this.build + ").", NotificationSeverity.ERROR, null, true, this.checker.server);
            this.checker.currentTask.show();
        } else {
            this.checker.currentTask = new UpgradeRestartMessage(this, "update-fetch-" + this.version, "success", "Successfully downloaded version " + this.version + " (build " + this.build + ").", NotificationSeverity.INFO, null, true, this.checker.server);
            this.checker.currentTask.show();
        }

    }
}
