/*
 * Conditions the background fetcher queries before each scheduled run.
 */
package norterex;

public interface FetchCondition {
  boolean isActive();

  boolean isPaused();

  boolean isIdle();
}
