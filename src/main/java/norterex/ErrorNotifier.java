/*
 * Carries a failure from LogTreeLoadTask to the UI thread, where runInEdt passes it to
 * ErrorReporter2 along with the certificate store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorNotifier implements EdtTask {
    final ApiException3 error;
    final LogTreeLoadTask task;

    ErrorNotifier(LogTreeLoadTask logTreeLoadTask, ApiException3 ex) {
        this.task = logTreeLoadTask;
        this.error = ex;
    }

    @Override // norterex.EdtTask
    public void runInEdt(@NotNull CertificateStore certificateStore) {
        ErrorReporter2.report(this.error, false, certificateStore);
    }
}
