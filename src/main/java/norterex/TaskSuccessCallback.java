/*
 * EDT task that hands a refresh task's boolean result and the task itself to the refresher's
 * callback, unless the callback reports itself stale.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TaskSuccessCallback implements EdtTask {

    final boolean result;
    final GraphRefreshTask owner;

    TaskSuccessCallback(final GraphRefreshTask owner, final boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void runInEdt(@NotNull final CertificateStore certificateStore) {
        if (certificateStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Checked when this runs on the EDT, not when the task finished, so a result that went
        // stale in between is dropped.
        if (this.owner.refresher.callback.isStale()) {
            return;
        }
        this.owner.refresher.callback.reportResult(this.result, this.owner.task);
    }
}
