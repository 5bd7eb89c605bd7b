/*
 * Callbacks for a ToolJob's outcome, one for success, one for failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResultHandler {

  void onSuccess(@NotNull ToolJob job);

  void onFailure(@NotNull ToolJob job);
}
