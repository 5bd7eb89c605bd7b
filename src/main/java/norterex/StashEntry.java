package norterex;

import org.jetbrains.annotations.NotNull;

class StashEntry
{
  final ObjectId2 commit;
  final StashListEntry entry;

  private StashEntry(@NotNull ObjectId2 commitId, @NotNull StashListEntry stashEntry)
  {
    this.commit = commitId;
    this.entry = stashEntry;
  }

  StashEntry(ObjectId2 commitId, StashListEntry stashEntry, NoOpTag tag)
  {
    this(commitId, stashEntry);
  }
}
