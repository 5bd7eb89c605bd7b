/*
 * Read access to stashes: the set of stash ids and, for a given id, its stash list entry, which
 * may be null.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface StashLookup
{
  @NotNull
  public abstract Set<GitObjectId> getStashIds();

  @Nullable
  public abstract StashListEntry findStash(GitObjectId stashId);
}
