/*
 * Reports one step of progress, with no amount or total. ListCalculator.calculate receives one as
 * its progressListener.
 */
package norterex;

public interface ProgressCallback {
  void increaseProgress();
}
