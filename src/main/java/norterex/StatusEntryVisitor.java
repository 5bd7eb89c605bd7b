/*
 * Forwards scanned status and tree entries to the owning status command's collector, skipping
 * paths outside the owner's repository path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusEntryVisitor
    extends EntryVisitor {

  final ProjectEntry2 stagingContext;
  final AbstractStatusCommand owner;

  StatusEntryVisitor(AbstractStatusCommand owner, CancellationToken cancel, ProjectEntry2 stagingContext) {
    super(cancel);
    this.owner = owner;
    this.stagingContext = stagingContext;
  }

  @Override
  public void accept(@NotNull ChangeEntry status) {
    // Entries outside the repository path are ignored, so the collector only holds changes for
    // this repository.
    if (!owner.repository.getRepoPath().contains(status.getPath())) return;
    owner.statusHelper.addChange(status, stagingContext);
  }

  @Override
  public void accept(@NotNull TreeEntry entry) {
    // Tree entries go to addDiffChange rather than addChange, under the same path check.
    if (!owner.repository.getRepoPath().contains(entry.getPath())) return;
    owner.statusHelper.addDiffChange(entry, stagingContext);
  }

}
