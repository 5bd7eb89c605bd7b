package norterex;

import java.io.File;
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
    private final GitObjectId commit;
    @Nullable
    private final RefKey key;
    @Nullable
    private final TargetItem target;
    private final boolean conflicted;
    private final boolean midOperation;
    private final boolean dirty;
    private final boolean enabled;
    @Nullable
    private File directory;

    public RefState(@Nullable BranchListEntry head, @NotNull List<BranchListEntry> localBranches, @NotNull List<BranchListEntry> remoteBranches,
                    @Nullable GitObjectId commit, @Nullable RefKey key, @Nullable TargetItem target,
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

    // the same, for the repository at the directory (whose working tree changes can be diffed)
    public RefState(@Nullable BranchListEntry head, @NotNull List<BranchListEntry> localBranches, @NotNull List<BranchListEntry> remoteBranches,
                    @Nullable GitObjectId commit, @Nullable RefKey key, @Nullable TargetItem target,
                    boolean conflicted, boolean midOperation, boolean dirty, boolean enabled, @Nullable File directory) {
        this(head, localBranches, remoteBranches, commit, key, target, conflicted, midOperation, dirty, enabled);
        this.directory = directory;
    }

    // the repository's directory; null when unknown
    @Nullable
    public File getDirectory() {
        return directory;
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

    // the selected local branch, when exactly one is selected
    @Nullable
    public BranchListEntry getPrimaryEntry() {
        return localBranches.size() == 1 ? localBranches.get(0) : null;
    }

    // the selected remote branch, when exactly one is selected
    @Nullable
    public BranchListEntry getSecondaryEntry() {
        return remoteBranches.size() == 1 ? remoteBranches.get(0) : null;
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
    public GitObjectId getCommit() {
        return commit;
    }

    // the stash selected in the branches tree; null when anything else is selected
    @Nullable
    public RefKey getKey() {
        return key instanceof CommitTree.RefItem && CommitTree.STASHES.equals(((CommitTree.RefItem) key).group) ? key : null;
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
        if (selected != null) {
            return new BranchRefKey(selected.getBranch());
        }
        // a ref selected by its name (e.g. in the branches tree), other than HEAD itself or a stash of the tree
        BranchRef2 ref = getSelectedRef();
        return ref != null && !ref.isHead() && getKey() == null ? new BranchRefKey(ref) : null;
    }

    // The kind of the single selected ref. Exactly one of isHead, isTag, isStash, isRemote, isCommitRef and
    // isUnknown holds when one ref is selected: HEAD (or the branch it points to), a tag, a stash, a remote
    // branch, another local branch, any other ref. None holds for a commit or several entries.

    // the full ref name of the single selected ref; null when a commit or nothing (or several) is selected
    @Nullable
    private String getSelectedRefName() {
        BranchListEntry branch = getSelectedBranch();
        if (branch != null) {
            return branch.getBranch().getName();
        }
        if (!localBranches.isEmpty() || !remoteBranches.isEmpty()) {
            return null;
        }
        if (key instanceof BranchRefKey) {
            return ((BranchRefKey) key).getBranch().getName();
        }
        if (key instanceof RefLocation || key instanceof BranchRef) {
            return key.getName();
        }
        return null;
    }

    @Nullable
    private BranchRef2 getSelectedRef() {
        String name = getSelectedRefName();
        return name != null ? new BranchRef2(name) : null;
    }

    // HEAD is selected, or the branch it points to
    public boolean isHead() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && (ref.isHead() || isCurrent());
    }

    public boolean isTag() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isTag();
    }

    public boolean isStash() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && (ref.getName().equals(org.eclipse.jgit.lib.Constants.R_STASH) || getKey() != null);  // also a stash of the tree
    }

    // a remote branch is selected
    public boolean isRemote() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isRemote();
    }

    // a local branch HEAD does not point to is selected (a ref that stands for its commit only)
    public boolean isCommitRef() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isLocalBranch() && !isCurrent();
    }

    // another ref (e.g. refs/notes/..., refs/pull/...) is selected
    public boolean isUnknown() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isOtherRef() && !isStash();
    }

    // the HEAD entry itself is selected (HEAD shown on its own, e.g. when detached)
    public boolean isDetached() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isHead();
    }

    // a local branch is selected
    public boolean isLocal() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isLocalBranch();
    }

    // a remote branch (not a remote's HEAD) is selected
    public boolean isRemoteBranch() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isRemoteBranch(false);
    }

    // the repository is a submodule: its .git is a file pointing into the superproject's modules
    public boolean isSubmodule() {
        if (directory == null) {
            return false;
        }
        File gitFile = new File(directory, org.eclipse.jgit.lib.Constants.DOT_GIT);
        if (!gitFile.isFile()) {
            return false;
        }
        try {
            String content = new String(java.nio.file.Files.readAllBytes(gitFile.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            return content.startsWith("gitdir:") && content.replace('\\', '/').contains("/modules/");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // the selected branch is the one HEAD points to
    public boolean isCurrent() {
        String name = getSelectedRefName();
        return name != null && head != null && head.getBranch().getName().equals(name);
    }

    // the branch HEAD points to, when HEAD itself is selected
    @Nullable
    public BranchListEntry getHeadBranch() {
        return isDetached() ? head : null;
    }

    // the selected tag with its commit
    @Nullable
    public TagRefKey getTagKey() {
        BranchRef2 ref = getSelectedRef();
        return ref != null && ref.isTag() && commit != null ? new TagRefKey(ref.getShortName(), commit) : null;
    }

    // the selected stash (the newest one, refs/stash) with its entry of the stash list
    @Nullable
    public StashRefKey getStashKey() {
        if (!isStash() || commit == null || directory == null) {
            return null;
        }
        try (org.eclipse.jgit.api.Git git = RepoContext2.openGit(directory)) {
            StashListEntry entry = RootSelection.readStashLookup(git.getRepository()).findStash(ObjectIds.of(commit));
            return entry != null ? new StashRefKey(entry, commit) : null;
        } catch (java.io.IOException e) {
            return null;
        }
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
