package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What is selected in a log or branches view and the state of its repository, as one snapshot.
public final class RefState {
    @Nullable
    private final BranchListEntry head;
    @NotNull
    private final List<BranchListEntry> localBranches;
    @NotNull
    private final List<BranchListEntry> remoteBranches;
    @Nullable
    private final ObjectId2 commit;
    @Nullable
    private final RefKey key;
    @Nullable
    private final TargetItem target;
    private final boolean conflicted;
    private final boolean midOperation;
    private final boolean dirty;
    private final boolean enabled;

    public RefState(@Nullable BranchListEntry head, @NotNull List<BranchListEntry> localBranches, @NotNull List<BranchListEntry> remoteBranches,
                    @Nullable ObjectId2 commit, @Nullable RefKey key, @Nullable TargetItem target,
                    boolean conflicted, boolean midOperation, boolean dirty, boolean enabled) {
        this.head = head;
        this.localBranches = new ArrayList<>(localBranches);
        this.remoteBranches = new ArrayList<>(remoteBranches);
        this.commit = commit;
        this.key = key;
        this.target = target;
        this.conflicted = conflicted;
        this.midOperation = midOperation;
        this.dirty = dirty;
        this.enabled = enabled;
    }

    // the branch HEAD points to
    @Nullable
    public BranchListEntry getHead() {
        return head;
    }

    @NotNull
    public List<BranchListEntry> getLocalBranches() {
        return Collections.unmodifiableList(localBranches);
    }

    @NotNull
    public List<BranchListEntry> getRemoteBranches() {
        return Collections.unmodifiableList(remoteBranches);
    }

    public boolean hasBranches() {
        return !localBranches.isEmpty();
    }

    public boolean hasRemotes() {
        return !remoteBranches.isEmpty();
    }

    // the single selected branch (local before remote)
    @Nullable
    public BranchListEntry getSelectedBranch() {
        if (localBranches.size() + remoteBranches.size() != 1) {
            return null;
        }
        return localBranches.isEmpty() ? remoteBranches.get(0) : localBranches.get(0);
    }

    @Nullable
    public BranchListEntry getBranchEntry() {
        return getSelectedBranch();
    }

    // whether anything is selected
    public boolean isSet() {
        return commit != null || key != null || !localBranches.isEmpty() || !remoteBranches.isEmpty();
    }

    @Nullable
    public ObjectId2 getCommit() {
        return commit;
    }

    @Nullable
    public RefKey getKey() {
        return key;
    }

    // the selected commit as ref key, when no branch is selected
    @Nullable
    public CommitRef getCommitRef() {
        return key instanceof CommitRef ? (CommitRef) key : null;
    }

    @Nullable
    public BranchRefKey getBranchRef() {
        if (key instanceof BranchRefKey) {
            return (BranchRefKey) key;
        }
        BranchListEntry selected = getSelectedBranch();
        return selected != null ? new BranchRefKey(selected.getBranch()) : null;
    }

    // the selected file/change target; only when it is staged or unstaged as asked for
    @Nullable
    public TargetItem find(@Nullable RepoPath path, boolean staged, boolean unstaged) {
        if (target == null || !(staged || unstaged)) {
            return null;
        }
        return target;
    }

    public boolean isConflicted() {
        return conflicted;
    }

    // a merge, rebase or cherry-pick is in progress
    public boolean isMidOperation() {
        return midOperation;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasChanges() {
        return dirty || conflicted;
    }

    // whether the repository accepts operations (not read-only, not busy)
    public boolean isEnabled() {
        return enabled;
    }
}
