package norterex;

class SleepDetector extends IntervalTimer {
  private long lastTick = System.currentTimeMillis();
  final SessionManager owner;

  SleepDetector(SessionManager owner, long initialDelay, boolean initialComplete) {
    super(initialDelay, initialComplete);
    this.owner = owner;
  }

  @Override
  protected void runTick() {
    // a gap between ticks longer than the threshold means the process was suspended
    if (System.currentTimeMillis() - this.lastTick > SessionManager.SLEEP_THRESHOLD) {
      SessionManager.LOG.info("sleep/restart detected");
      this.owner.restartTimer.setDelay(1L);
      this.owner.restartTimer.start();
    }

    this.lastTick = System.currentTimeMillis();
  }
}
