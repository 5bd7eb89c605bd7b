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

    private final ObjectId2 commit;
    private final ObjectId2 targetCommit;
    private final boolean walkHistory;
    private final boolean squash;

    public ReorderCommitsOperation(@NotNull ConnectionSettings settings, @NotNull ObjectId2 commit1, @NotNull ObjectId2 commit2, boolean walkHistory, boolean squash, @NotNull CommitListView commitScope, @NotNull StashOptionsProvider stashOptions, @NotNull CertificateStore certificateStore) {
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
        Set<ObjectId2> refHashes = new HashSet<>();
        refHashes.add(this.commit);
        repoContext.getCommit(this.targetCommit);
        ObjectId2 toCommit = null;
        if (!this.walkHistory) {
            refHashes.add(this.targetCommit);
            toCommit = this.targetCommit;
        } else {
            ObjectId2 currentCommit = repoContext.getHeadCommit();
            if (!Objects.equals(this.targetCommit, currentCommit)) {
                // walk along first parents until reaching the child of the target commit
                List<ObjectId2> fromCommits = new ArrayList<>();
                while (currentCommit != null) {
                    fromCommits.add(currentCommit);
                    CommitDescriptor commitDescriptor = repoContext.getCommit(currentCommit);
                    List<ObjectId2> parents = commitDescriptor.getParents();
                    if (parents.contains(this.targetCommit)) {
                        toCommit = commitDescriptor.getId();
                        break;
                    }
                    if (parents.isEmpty()) {
                        for (ObjectId2 descriptor : fromCommits) {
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
                if (this.squash) {
                    List<ObjectId2> parents2 = repoContext.getCommit(toCommit).getParents();
                    Assertions.assertTrue(parents2.size() > 0);
                    refHashes.add(parents2.get(0));
                }
            }
        }
        return new BlockResult(new BlockResult(refHashes, true), toCommit);
    }

    @Override
    protected ObjectId2 cherryPick(@NotNull List commits, @Nullable Object position, CherryPicker picker, @NotNull ProgressListener progress) throws ApiException3 {
        ObjectId2 insertBefore = (ObjectId2) position;
        ObjectId2 movedResult = null;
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
        for (int i = 0; i < commits.size(); i++) {
            ObjectId2 current = (ObjectId2) commits.get(i);
            if (i == sourceIndex) {
                groups.add(new ArrayList());
            } else {
                groups.add(Collections.singletonList(current));
            }
        }
        ObjectId2 moved = (ObjectId2) commits.get(sourceIndex);
        if (!this.squash) {
            groups.add(targetIndex, Collections.singletonList(moved));
        } else if (targetIndex <= sourceIndex) {
            groups.set(targetIndex - 1, ListUtil.concat((List) groups.get(targetIndex - 1), Collections.singletonList(moved)));
        } else if (targetIndex > sourceIndex) {
            groups.set(targetIndex - 1, ListUtil.concat(Collections.singletonList(moved), (List) groups.get(targetIndex - 1)));
        }
        for (List group : (Iterable<List>) new ProgressIterable(groups, progress)) {
            if (group.isEmpty()) {
                continue;
            }
            ObjectId2 first = (ObjectId2) group.get(0);
            progress.setText(TextUtil.formatProgress("Cherry picking " + FormatUtil.format(first)));
            if (group.size() == 1) {
                ObjectId2 picked = picker.cherryPick(first, true);
                if (first == moved) {
                    movedResult = picked;
                }
                continue;
            }
            Assertions.assertTrue(group.size() == 2);
            picker.cherryPick(first, false);
            ObjectId2 second = (ObjectId2) group.get(1);
            progress.setText(TextUtil.formatProgress("Squashing " + FormatUtil.format(second)));
            picker.cherryPick(second, false);
            ObjectId2 squashed = picker.commit(picker.getMessage(first), (Tag) null);
            if (first != moved && second != moved) {
                continue;
            }
            movedResult = squashed;
        }
        return movedResult;
    }
}
