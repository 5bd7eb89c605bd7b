/*
 * Moves one commit to a new place in the history, optionally squashing it into a neighbour, as a
 * CommitOperation. findCommitSelection chooses the commits the rewrite must cover and the commit
 * to insert before: either the target itself, or, when walking history, the first-parent
 * descendant of HEAD whose parents include the target. cherryPick then receives the commit list,
 * splits it into groups, moves the chosen commit into its new group, and replays each group
 * through a CherryPicker. A single-commit group is picked and committed, and a two-commit group is
 * squashed into one. It returns the new id of the commit that now holds the moved changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ReorderCommitsOperation extends CommitOperation {

    private final GitObjectId commit;
    private final GitObjectId targetCommit;
    private final boolean walkHistory;
    private final boolean squash;

    public ReorderCommitsOperation(@NotNull ConnectionSettings settings, @NotNull GitObjectId commit1, @NotNull GitObjectId commit2, boolean walkHistory, boolean squash, @NotNull CommitListView commitScope, @NotNull StashOptionsProvider stashOptions, @NotNull CertificateStore certificateStore) {
        super("Reorder Commits", settings, commitScope, stashOptions, certificateStore);
        this.commit = commit1;
        this.targetCommit = commit2;
        this.walkHistory = walkHistory;
        this.squash = squash;
    }

    @Override
    protected boolean isReplayingSelection() {
        return true;
    }

    @Override
    @NotNull
    protected BlockResult findCommitSelection(@NotNull RepoContext2 repoContext) throws ApiException3 {
        // The moved commit is always part of the selection.
        Set<GitObjectId> refHashes = new HashSet<>();
        refHashes.add(this.commit);
        repoContext.getCommit(this.targetCommit);
        GitObjectId toCommit = null;
        // Without walking history, the target is both selected and the commit to insert before.
        if (!this.walkHistory) {
            refHashes.add(this.targetCommit);
            toCommit = this.targetCommit;
        } else {
            // When the target is HEAD itself, nothing more is selected and toCommit stays null,
            // meaning insert at the end.
            GitObjectId currentCommit = repoContext.getHeadCommit();
            if (!Objects.equals(this.targetCommit, currentCommit)) {
                // walk along first parents until reaching the child of the target commit
                List<GitObjectId> fromCommits = new ArrayList<>();
                while (currentCommit != null) {
                    fromCommits.add(currentCommit);
                    CommitDescriptor commitDescriptor = repoContext.getCommit(currentCommit);
                    List<GitObjectId> parents = commitDescriptor.getParents();
                    // Checks all parents, not just the first. Example: history A, B, C with C as
                    // HEAD and A as target; C's parents are [B], so the walk steps to B, whose
                    // parents contain A, so toCommit is B.
                    if (parents.contains(this.targetCommit)) {
                        toCommit = commitDescriptor.getId();
                        break;
                    }
                    // Reaching a root without meeting the target logs each visited commit, then
                    // throws.
                    if (parents.isEmpty()) {
                        for (GitObjectId descriptor : fromCommits) {
                            this.log.error("Current: " + currentCommit);
                            this.log.error(descriptor + " " + repoContext.getCommit(descriptor));
                        }
                        throw new ApiException3("Can't move commit '" + this.commit.getName() + "' before '" + this.targetCommit.getName() + "' as it's not part of the history (anymore).");
                    }
                    currentCommit = parents.get(0);
                }
                Assertions.assertNotNull(currentCommit);
                Assertions.assertNotNull(toCommit);
                refHashes.add(toCommit);
                // When squashing, the first parent of the insertion point is selected too, since
                // the moved commit is combined with the group before the insertion point.
                if (this.squash) {
                    List<GitObjectId> parents2 = repoContext.getCommit(toCommit).getParents();
                    Assertions.assertTrue(parents2.size() > 0);
                    refHashes.add(parents2.get(0));
                }
            }
        }
        // Nested result: the selected set paired with true, then the commit to insert before.
        return new BlockResult(new BlockResult(refHashes, true), toCommit);
    }

    @Override
    protected GitObjectId cherryPick(@NotNull List commits, @Nullable Object position, CherryPicker picker, @NotNull ProgressListener progress) throws ApiException3 {
        // A null position means the moved commit goes after all the others.
        GitObjectId insertBefore = (GitObjectId) position;
        GitObjectId movedResult = null;
        int sourceIndex = commits.indexOf(this.commit);
        Assertions.assertTrue(sourceIndex >= 0);
        int targetIndex;
        if (insertBefore == null) {
            targetIndex = commits.size();
        } else {
            targetIndex = commits.indexOf(insertBefore);
            Assertions.assertTrue(sourceIndex >= 0);
        }
        // one group per step: a single commit is picked, two commits are squashed into one
        List groups = new ArrayList<>();
        // The moved commit's own slot becomes an empty group, which is skipped during replay, so
        // group indexes stay aligned with commit indexes.
        for (int i = 0; i < commits.size(); i++) {
            GitObjectId current = (GitObjectId) commits.get(i);
            if (i == sourceIndex) {
                groups.add(new ArrayList());
            } else {
                groups.add(Collections.singletonList(current));
            }
        }
        GitObjectId moved = (GitObjectId) commits.get(sourceIndex);
        if (!this.squash) {
            // Inserting shifts later groups right. Example: commits [A,B,C,D], moving B before D,
            // gives groups [[A],[],[C],[B],[D]], so the picks run in the order A, C, B, D.
            groups.add(targetIndex, Collections.singletonList(moved));
        } else if (targetIndex <= sourceIndex) {
            // The moved commit is placed after the group before the target. Example: [A,B,C,D],
            // moving D before B, sets group 0 to [A,D], so A and D become one commit, then B and C
            // follow.
            groups.set(targetIndex - 1, ListUtil.concat((List) groups.get(targetIndex - 1), Collections.singletonList(moved)));
        } else if (targetIndex > sourceIndex) {
            // Moving forward puts the moved commit first in the group before the target. Example:
            // [A,B,C,D], moving A before D, sets group 2 to [A,C], so the picks are B, then A
            // squashed with C, then D.
            groups.set(targetIndex - 1, ListUtil.concat(Collections.singletonList(moved), (List) groups.get(targetIndex - 1)));
        }
        for (List group : (Iterable<List>) new ProgressIterable(groups, progress)) {
            if (group.isEmpty()) {
                continue;
            }
            GitObjectId first = (GitObjectId) group.get(0);
            progress.setText(TextUtil.formatProgress("Cherry picking " + FormatUtil.format(first)));
            if (group.size() == 1) {
                GitObjectId picked = picker.cherryPick(first, true);
                // Identity comparison works because moved and first are the same element objects
                // taken from commits.
                if (first == moved) {
                    movedResult = picked;
                }
                continue;
            }
            Assertions.assertTrue(group.size() == 2);
            // Both commits are picked without committing, then one commit is made with the first
            // commit's message and no tag. When first is the root HEAD, the amend flag in
            // CherryPicker makes that commit amend it.
            picker.cherryPick(first, false);
            GitObjectId second = (GitObjectId) group.get(1);
            progress.setText(TextUtil.formatProgress("Squashing " + FormatUtil.format(second)));
            picker.cherryPick(second, false);
            GitObjectId squashed = picker.commit(picker.getMessage(first), (Tag) null);
            // A squash counts as the moved result when either member is the moved commit.
            if (first != moved && second != moved) {
                continue;
            }
            movedResult = squashed;
        }
        return movedResult;
    }
}
