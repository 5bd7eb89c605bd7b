/*
 * Queue executor for a ToolJob whose execute and cancel do nothing; flushPending posts to the UI
 * thread a flush that runs only once the job has no active tasks, then clears pendingFlush.
 */
package norterex;

class QueueOwner implements QueueExecutor {

  final ToolJob owner;

  QueueOwner(final ToolJob owner) {
    this.owner = owner;
  }

  @Override
  public void execute(final Runnable runnable) {
  }

  @Override
  public void cancel(final Runnable runnable) {
  }

  @Override
  public void flushPending() {
    Resolver.runOnEdt(() -> {
      synchronized (owner) {
        if (owner.activeCount > 0) {
          return;
        }
      }
      if (owner.pendingFlush) {
        owner.flushNow();
      }
      owner.pendingFlush = false;
    });
  }
}
