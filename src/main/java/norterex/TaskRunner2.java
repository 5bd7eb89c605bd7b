/*
 * Runs one ToolCommand for a ToolJob: installs a new CancellableMonitor over the job's progress
 * delegate, resets progress to 0 of 1, runs the task and hands any returned EdtTask to the result
 * handler. A cancelled task ends quietly; the finally blocks clear the monitor, finish the
 * delegate and decrement activeCount.
 */
package norterex;

class TaskRunner2 implements Runnable {

  final ToolCommand task;

  final ToolJob owner;

  TaskRunner2(final ToolJob owner, final ToolCommand task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    EdtTask pendingEdt = null;
    try {
      synchronized (this) {
        owner.monitor = new CancellableMonitor(owner.progressDelegate);
      }
      owner.progress.update(0, 1);
      try {
        pendingEdt = task.run(ToolJob.contextFor(owner.progress), owner.monitor);
      }
      catch (TaskCancelledException ignored) {
      }
      finally {
        synchronized (this) {
          owner.monitor = null;
        }
        owner.progressDelegate.finish();
      }
      if (pendingEdt != null) {
        owner.resultHandler.accept(pendingEdt);
      }
    }
    finally {
      synchronized (owner) {
        owner.activeCount--;
      }
    }
  }
}
