/*
 * EDT task that reports an API error from a graph refresh task through ErrorReporter2, using the
 * certificate store passed to runInEdt.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TaskErrorCallback implements EdtTask {

    final ApiException3 error;
    final GraphRefreshTask owner;

    TaskErrorCallback(final GraphRefreshTask owner, final ApiException3 error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void runInEdt(@NotNull final CertificateStore certificateStore) {
        if (certificateStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ErrorReporter2.report(this.error, false, certificateStore);
    }
}
