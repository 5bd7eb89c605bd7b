/*
 * A refspec's source branch, an optional destination, and its force flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefEndpoints
  {
  @NotNull
  BranchRef2 getSource();

  @Nullable
  BranchRef2 getDestination();

  boolean isForced();
  }
