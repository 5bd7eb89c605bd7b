package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Collects the changed files of a working tree scan, sorted into added, modified, deleted and untracked ones
// (the rename detector sees each of them); tree entries go on to the next visitor.
public final class ScanResult extends EntryVisitor {
    private final RenameDetector renameDetector;
    private final EntryVisitor next;
    private final List<ChangeEntry> added = new ArrayList<>();
    private final List<ChangeEntry> modified = new ArrayList<>();
    private final List<ChangeEntry> deleted = new ArrayList<>();
    private final List<ChangeEntry> untracked = new ArrayList<>();
    private final Map<RepoPath, ChangeEntry> changesByPath = new LinkedHashMap<>();
    // how the scan could access paths (e.g. FileAccess.NONE for paths it did not get to)
    private final Map<RepoPath, FileAccess> accessByPath = new LinkedHashMap<>();
    // paths left for a later scan
    private final Set<RepoPath> pending = new LinkedHashSet<>();

    public ScanResult() {
        this(null, null);
    }

    private ScanResult(@Nullable RenameDetector renameDetector, @Nullable EntryVisitor next) {
        super(CancellationToken.NEVER);
        this.renameDetector = renameDetector;
        this.next = next;
    }

    @NotNull
    public static ScanResult create(@NotNull RenameDetector renameDetector, @NotNull EntryVisitor next) {
        return new ScanResult(renameDetector, next);
    }

    @Override
    public void accept(@NotNull ChangeEntry entry) {
        IndexState index = entry.getIndexState();
        WorktreeState state = entry.getWorkTreeStatus().getState();
        if (state == WorktreeState.UNTRACKED || state == WorktreeState.UNVERSIONED) {
            untracked.add(entry);
        } else if (state == WorktreeState.MISSING || index == IndexState.REMOVED) {
            deleted.add(entry);
        } else if (index == IndexState.ADDED || index == IndexState.INTENT_TO_ADD) {
            added.add(entry);
        } else {
            modified.add(entry);
        }
        changesByPath.put(entry.getPath(), entry);
        if (renameDetector != null) {
            renameDetector.add(entry);
        }
    }

    @Override
    public void accept(@NotNull TreeEntry entry) {
        if (next != null) {
            next.accept(entry);
        }
    }

    @NotNull
    public List<ChangeEntry> getAdded() {
        return added;
    }

    @NotNull
    public List<ChangeEntry> getModified() {
        return modified;
    }

    @NotNull
    public List<ChangeEntry> getDeleted() {
        return deleted;
    }

    @NotNull
    public List<ChangeEntry> getUntracked() {
        return untracked;
    }

    // The changed files by their path (modifiable: a detected rename removes its two sides).
    @NotNull
    public Map<RepoPath, ChangeEntry> getChangesByPath() {
        return changesByPath;
    }

    public boolean isEmpty() {
        return changesByPath.isEmpty() && accessByPath.isEmpty() && pending.isEmpty();
    }

    // The scan recorded the path: a change or its access.
    public boolean containsPath(@NotNull RepoPath path) {
        return changesByPath.containsKey(path) || accessByPath.containsKey(path);
    }

    public boolean isPending(@NotNull RepoPath path) {
        return pending.contains(path);
    }

    public void put(@NotNull RepoPath path, @NotNull FileAccess access) {
        accessByPath.put(path, access);
    }

    // Leaves the path for a later scan.
    public void add(@NotNull RepoPath path) {
        pending.add(path);
    }

    // A change was found for the directory itself or for one of its direct children.
    public boolean includesNode(@NotNull RepoPath path) {
        if (changesByPath.containsKey(path)) {
            return true;
        }
        for (RepoPath changed : changesByPath.keySet()) {
            if (path.equals(changed.getParent())) {
                return true;
            }
        }
        return false;
    }

    // A changed file was found at the path (a file entry, not a directory).
    public boolean includesEntry(@NotNull RepoPath path) {
        return changesByPath.containsKey(path);
    }

    // A change was found at or below the path.
    public boolean coversNode(@NotNull RepoPath path) {
        for (RepoPath changed : changesByPath.keySet()) {
            if (path.contains(changed)) {
                return true;
            }
        }
        return false;
    }
}
