package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.submodule.SubmoduleStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of one repository shown in a window: its working tree directory and the opened repository behind it.
// Subclasses (LocalRefresher) build the tree of its files and submodules and refresh it.
public abstract class RepositoryModel {
    @NotNull
    private final File directory;
    @NotNull
    private RepoContext2 repository;
    // the files and submodules of the working tree, as found by the refreshes
    private final NodeTree store = new NodeTree();
    private int refreshCount;
    private SgExtensions extensions;

    protected RepositoryModel(@NotNull File directory, @NotNull RepoContext2 repository) {
        this.directory = directory;
        this.repository = repository;
    }

    // the working tree directory
    @NotNull
    public File getDirectory() {
        return directory;
    }

    // the entries of the model: the repository of the working tree
    @NotNull
    public List<ProjectEntry2> getEntries() {
        return Collections.singletonList(this::getDirectory);
    }

    // the file or directory of the working tree at the path
    @NotNull
    public File getFileFor(@NotNull RepoPath path) {
        return path.isRoot() ? directory : new File(directory, path.getRelativePath());
    }

    @NotNull
    public NodeTree getStore() {
        return store;
    }

    // the loaded model of the repository at the root of the tree; null until a refresh has loaded it
    @Nullable
    public RepoModel getRootModel() {
        NodeData data = store.getRoot().getData();
        return data != null ? ((NodeInfo) data).getModel() : null;
    }

    // the changed files of the working tree as a status scan finds them now, as entries of the Files table
    @NotNull
    public List<FileEntry> scanFiles(@NotNull RepoModel model) {
        if (repository.getRepository().isBare()) {
            return new ArrayList<>();  // no working tree: no files, as the scan of a repository without an index finds none
        }
        if (!RepoContext2.getMetaDir(directory).equals(repository.getRepository().getDirectory())) {  // .git replaced by a .git file (git submodule absorbgitdirs)
            repository = RepoContext2.of(directory);
        }
        ScanResult result = new ScanResult();
        new WorkTreeScanner(repository.getRepository(), CancellationToken.NEVER).scan(result);
        Map<String, SubmoduleStatus> submodules;
        try (Git git = Git.wrap(repository.getRepository())) {
            submodules = git.submoduleStatus().call();
        } catch (GitAPIException e) {
            submodules = Collections.emptyMap();
        }
        // the Index entries marked skip-worktree or assume-unchanged; they are listed as such whatever the scan found
        Map<String, IndexState> flagged = new HashMap<>();
        Set<String> indexPaths = new LinkedHashSet<>();
        Set<String> ignored;
        // the staged renames (HEAD against the Index): their target and, shown with Show Rename Source Files, their source
        Map<String, RenameInfo> renames = new HashMap<>();
        // the kind of each conflict, as git status names it
        Map<String, org.eclipse.jgit.lib.IndexDiff.StageState> conflicts = new HashMap<>();
        Set<String> links = new java.util.HashSet<>();  // the Index entries that are symbolic links
        try (Git git = Git.wrap(repository.getRepository())) {
            DirCache index = repository.getRepository().readDirCache();
            for (int i = 0; i < index.getEntryCount(); i++) {
                DirCacheEntry entry = index.getEntry(i);
                indexPaths.add(entry.getPathString());
                if (entry.getFileMode() == org.eclipse.jgit.lib.FileMode.SYMLINK) {
                    links.add(entry.getPathString());
                }
                if (entry.isSkipWorkTree()) {
                    flagged.put(entry.getPathString(), IndexState.UNCHANGED);
                } else if (entry.isAssumeValid()) {
                    flagged.put(entry.getPathString(), IndexState.ASSUME_UNCHANGED);
                }
            }
            org.eclipse.jgit.api.Status status = git.status().call();
            ignored = status.getIgnoredNotInIndex();
            conflicts.putAll(status.getConflictingStageState());
            RenameDetector detector = new RenameDetector(repository.getRepository());
            // a conflicting file is no rename target or source (the diff lists each of its stages)
            detector.addAll(isEmpty() ? List.of() : git.diff().setCached(true).call().stream()
                    .filter(diff -> !conflicts.containsKey(diff.getOldPath()) && !conflicts.containsKey(diff.getNewPath())).toList());
            for (DiffEntry diff : detector.compute()) {
                if (diff.getChangeType() == DiffEntry.ChangeType.RENAME) {
                    RepoPath from = RepoPath.of(diff.getOldPath()), to = RepoPath.of(diff.getNewPath());
                    renames.put(diff.getOldPath(), new RenameInfo(from, to, diff.getScore(), false, true));
                    renames.put(diff.getNewPath(), new RenameInfo(from, to, diff.getScore(), false));
                }
            }
        } catch (IOException | GitAPIException e) {
            ignored = Collections.emptySet();
        }
        List<FileEntry> entries = new ArrayList<>();
        Map<String, StatusInfo> modes = modeChanges(result.getChangesByPath().values().stream()
                .filter(change -> change.getWorkTreeStatus().getState() == WorktreeState.MODIFIED).map(change -> change.getPath().getPath()).toList());
        for (ChangeEntry change : result.getChangesByPath().values()) {
            String path = change.getPath().getPath();
            if (flagged.containsKey(path)) {
                continue;
            }
            // JGit takes the empty directory of a submodule not initialized for missing; for git it is unchanged
            if (change.getWorkTreeStatus().getState() == WorktreeState.MISSING && submodules.get(path) != null
                    && submodules.get(path).getType() == org.eclipse.jgit.submodule.SubmoduleStatusType.UNINITIALIZED && getFileFor(change.getPath()).isDirectory()) {
                continue;
            }
            indexPaths.remove(path);
            IndexState indexState = change.getIndexState();
            WorktreeState state = change.getWorkTreeStatus().getState();
            if (state == WorktreeState.MODIFIED && links.contains(path) != java.nio.file.Files.isSymbolicLink(getFileFor(change.getPath()).toPath())
                    && (!links.contains(path) || repository.getRepository().getConfig().getBoolean("core", "symlinks", true))) {  // core.symlinks false: a link is a file
                state = WorktreeState.TYPE_CHANGED;  // a file replaced by a symbolic link or the reverse, as git status names it (JGit: modified)
            }
            entries.add(new FileEntry(new NodeRef(model, change.getPath()), indexState,
                    state, stateOf(submodules.get(path), state), statusOf(indexState, state), conflicts.containsKey(path) ? ConflictKind.valueOf(conflicts.get(path).name()) : null,
                    renames.get(path), state == WorktreeState.TYPE_CHANGED ? null : modes.get(path), null, false));
        }
        // the files without changes, for the view options that show them
        for (String path : indexPaths) {
            IndexState indexState = flagged.getOrDefault(path, IndexState.UNCHANGED);
            boolean skipped = flagged.containsKey(path) && indexState == IndexState.UNCHANGED;
            WorktreeState state = indexState == IndexState.ASSUME_UNCHANGED ? WorktreeState.NONE : skipped ? WorktreeState.SKIPPED : WorktreeState.UNCHANGED;
            entries.add(new FileEntry(new NodeRef(model, RepoPath.of(path)), indexState, state, stateOf(submodules.get(path), state),
                    indexState == IndexState.ASSUME_UNCHANGED ? null : skipped ? StatusCode.SKIPPED : StatusCode.UNCHANGED, null, null, null, null, false));
        }
        for (String path : ignored) {
            entries.add(new FileEntry(new NodeRef(model, RepoPath.of(path)), IndexState.UNCHANGED, WorktreeState.IGNORED, null,
                    StatusCode.IGNORED, null, null, null, null, false));
        }
        return entries;
    }

    // the files modified in the working tree whose file mode (the executable bit) is not the Index's, with whether their
    // content changed too: their Working Tree State names the File Mode
    @NotNull
    private Map<String, StatusInfo> modeChanges(@NotNull List<String> modified) {
        Map<String, StatusInfo> changes = new HashMap<>();
        if (modified.isEmpty()) {
            return changes;
        }
        try (org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(repository.getRepository())) {
            walk.addTree(new org.eclipse.jgit.dircache.DirCacheIterator(repository.getRepository().readDirCache()));
            walk.addTree(new org.eclipse.jgit.treewalk.FileTreeIterator(repository.getRepository()));
            walk.setFilter(org.eclipse.jgit.treewalk.filter.PathFilterGroup.createFromStrings(modified));
            walk.setRecursive(true);
            while (walk.next()) {
                org.eclipse.jgit.dircache.DirCacheIterator index = walk.getTree(0, org.eclipse.jgit.dircache.DirCacheIterator.class);
                org.eclipse.jgit.treewalk.WorkingTreeIterator file = walk.getTree(1, org.eclipse.jgit.treewalk.WorkingTreeIterator.class);
                if (index != null && file != null && !file.getIndexFileMode(index).equals(index.getEntryFileMode())) {
                    changes.put(walk.getPathString(), new StatusInfo(StatusCode.MODIFIED, !file.getEntryObjectId().equals(index.getEntryObjectId()), true, false));
                }
            }
        } catch (IOException e) {
            // the states are shown without the File Mode
        }
        return changes;
    }

    // the state of a submodule as git submodule status reports it (a submodule without changes is UNCHANGED, one at its
    // recorded commit with changed content inside MODIFIED, as git status says "modified content"); null for a file
    @Nullable
    private static SubmoduleState stateOf(@Nullable SubmoduleStatus submodule, @Nullable WorktreeState state) {
        return submodule == null ? null : switch (submodule.getType()) {
            case INITIALIZED -> state == WorktreeState.MODIFIED ? SubmoduleState.MODIFIED : SubmoduleState.UNCHANGED;
            case UNINITIALIZED -> SubmoduleState.NOT_INITIALIZED;
            case MISSING -> SubmoduleState.MISSING;
            case REV_CHECKED_OUT -> SubmoduleState.NEW_COMMITS;
        };
    }

    // the overall status of a changed file from its Index and working tree state
    @NotNull
    private static StatusCode statusOf(@Nullable IndexState indexState, @Nullable WorktreeState state) {
        if (indexState == IndexState.CONFLICT || state == WorktreeState.CONFLICT) {
            return StatusCode.CONFLICT;
        } else if ((state == WorktreeState.UNTRACKED || state == WorktreeState.UNVERSIONED) && indexState != IndexState.REMOVED) {  // removed from the Index, kept on disk: a staged deletion
            return StatusCode.UNVERSIONED;
        } else if (indexState == IndexState.ADDED) {
            return StatusCode.ADDED;
        } else if (indexState == IndexState.REMOVED || state == WorktreeState.REMOVED) {
            return StatusCode.REMOVED;
        } else if (state == WorktreeState.MISSING) {
            return StatusCode.MISSING;
        } else if (WorktreeState.isModified(state) || state == WorktreeState.TYPE_CHANGED) {
            return StatusCode.MODIFIED;
        }
        return indexState == IndexState.MODIFIED ? StatusCode.MODIFIED_STAGED : StatusCode.UNCHANGED;
    }

    // how many refreshes have run on the tree
    public int getRefreshCount() {
        synchronized (store) {
            return refreshCount;
        }
    }

    // runs a refresh of the scanned parts on the tree, one refresh at a time; the operation gets the refresh's number
    public void runRefresh(@NotNull RefreshOp op, @NotNull Collection scans) {
        synchronized (store) {
            refreshCount++;
            op.refresh(store, new NodeBuilder(), refreshCount);
        }
    }

    // true while the repository has no commit yet
    public boolean isEmpty() {
        try {
            return repository.getRepository().resolve(Constants.HEAD) == null;
        } catch (IOException e) {
            // unreadable: let the operation itself report the problem
            return false;
        }
    }

    // the Mercurial extensions enabled for the repository, as the sgextensions helper reports them (read once)
    @NotNull
    public synchronized SgExtensions getExtensions() {
        if (extensions == null) {
            extensions = SgExtensions.load(new Workspace(new Repository(new File("hg"), directory)));
        }
        return extensions;
    }
}
