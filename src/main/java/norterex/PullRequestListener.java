/*
 * Callback that receives lists of pull request queries converted by RequestListener.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract interface PullRequestListener
{
  public abstract void onResult(@NotNull List list);
}
