/*
 * Repeating timer whose every tick submits a call of owner.runBackgroundPoll to the
 * ProcessSettings executor instead of running the pass inside runTick.
 */
package norterex;

class PollTimer extends IntervalTimer {

  final ProcessSettings executor;
  final BackgroundFetcher2 owner;

  PollTimer(BackgroundFetcher2 owner, long delay, boolean repeating, ProcessSettings executor) {
    super(delay, repeating);
    this.owner = owner;
    this.executor = executor;
  }

  @Override
  protected void runTick() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        owner.runBackgroundPoll();
      }
    });
  }

}
