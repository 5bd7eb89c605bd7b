/*
 * Pairs a stash list entry with one commit id; StashIndex stores such entries and returns that
 * commit id from getWorkTreeOf.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StashEntry
{
  final GitObjectId commit;
  final StashListEntry entry;

  private StashEntry(@NotNull GitObjectId commitId, @NotNull StashListEntry stashEntry)
  {
    this.commit = commitId;
    this.entry = stashEntry;
  }

  StashEntry(GitObjectId commitId, StashListEntry stashEntry, NoOpTag tag)
  {
    this(commitId, stashEntry);
  }
}
