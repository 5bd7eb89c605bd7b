/*
 * Event-thread step produced by LogLoader.doRun for a built LogTab; runInEdt checks its store
 * argument and then calls finishLoading(true) on the tab.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogTaskResult implements EdtTask {
    final LogTab log;
    final LogLoader owner;

    LogTaskResult(LogLoader owner, LogTab log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore store) {
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.log.finishLoading(true);
        }
    }
}
