package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface StashLookup
{
  @NotNull
  public abstract Set<ObjectId2> getStashIds();

  @Nullable
  public abstract StashListEntry findStash(ObjectId2 stashId);
}
