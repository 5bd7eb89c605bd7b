/*
 * Gives the comment info for a commit node, or null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface CommentProvider2
  {
  @Nullable
  CommentInfo getComment( @NotNull CommitNode node );
  }
