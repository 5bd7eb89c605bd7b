package norterex;

import org.jetbrains.annotations.NotNull;

class StashEntry
{
  final ObjectId2 commit;
  final StashEntry2 entry;

  private StashEntry(@NotNull ObjectId2 commitId, @NotNull StashEntry2 stashEntry)
  {
    this.commit = commitId;
    this.entry = stashEntry;
  }

  StashEntry(ObjectId2 commitId, StashEntry2 stashEntry, NoOpTag tag)
  {
    this(commitId, stashEntry);
  }
}
