/*
 * Starts at most one check run at a time, tracked in runningMonitor. A call while a run is active
 * cancels that run. Otherwise it records the monitor and runs an AboutPage, with a worker runnable
 * only when enabled. The page's completion listener clears the field again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitUpdater {
  private final boolean enabled;
  private final TaskQueue queue;
  private final ProcessSettings worker;
  private final SettingsDirectories repository;
  @Nullable
  private CertificateStore runningMonitor;

  public CommitUpdater(boolean enabled, @NotNull SettingsDirectories repository, @NotNull TaskQueue queue, @NotNull ProcessSettings worker) {
    this.enabled = enabled;
    this.repository = repository;
    this.queue = queue;
    this.worker = worker;
  }

  public void start(@NotNull CertificateStore monitor) {
    Resolver.verify();
    // A second start while a run is active only cancels the running monitor, and the monitor
    // passed in is not used. The next start after completion begins a new run.
    if (runningMonitor != null) {
      CancelHelper.cancel(runningMonitor);
    } else {
      runningMonitor = monitor;
      Runnable runCheck = enabled ? new WorkerFactory(this.worker).createRunnable(Services.getCurrent(), monitor) : null;
      // The completion listener resets runningMonitor to null, so a later start begins a fresh run
      // instead of cancelling.
      new AboutPage(queue, runCheck, repository, worker, monitor).run((CompletionListener) result -> runningMonitor = null);
    }
  }
}
