/*
 * Parameterless callback, used as the optional completion action of refresh tasks.
 */
package norterex;

public interface Action {
  void run();
}
