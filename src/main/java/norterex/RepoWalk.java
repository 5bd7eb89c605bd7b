/*
 * Computes the changed files of one non-bare repository by walking HEAD's tree, the loaded Index
 * and the working tree side by side with a JGit TreeWalk. open() records the Index file's time and
 * size, scan() fixes the plan and its flags, and walk() runs the TreeWalk, classifying each path
 * into an Index state and a working tree state and passing every changed path to the result and
 * the visitor. After the walk it compares the Index file with the recorded values and, together
 * with racily clean entries met on the way, sets the rescan flag. Finally it tells the registered
 * trackers and the progress monitor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.IndexDiffFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A working tree scan of one repository: compares HEAD, the Index (as loaded in the RepoContext) and the working tree
// for the paths of a plan (JGit TreeWalk) and reports every changed file as a ChangeEntry.
// Use: open(), scan() to fix the plan, walk() to run it.
public class RepoWalk {
    // plan flags: scan the whole working tree; report untracked files
    public static final int FULL = 1;
    /**
     * Bit flags, so they combine: FULL | UNTRACKED is 3.
     */
    public static final int UNTRACKED = 2;

    /**
     * Positions of the three trees in the TreeWalk; they must match the order of the addTree calls
     * in walkTree.
     */
    private static final int TREE_HEAD = 0;
    private static final int TREE_INDEX = 1;
    private static final int TREE_WORKING = 2;

    @NotNull
    private final RepoContext repo;
    @NotNull
    private final ScanConfig config;
    @NotNull
    private final IndexWalk indexWalk;
    private final ScanTimer timer = new ScanTimer();
    private final List<StatusTracker> trackers = new ArrayList<>();
    // the Index file as it was when the scan started (to notice Git rewriting it meanwhile)
    private final long indexModified;
    /**
     * Both are 0 for a bare repository, which has no Index file.
     */
    private final long indexLength;
    @Nullable
    private ScanPlan plan;
    @Nullable
    private ProgressMonitor monitor;
    /**
     * Set by walk() when the Index changed on disk, or when a smudged entry was found on a file at
     * least as new as the Index.
     */
    private boolean rescan;

    private RepoWalk(@NotNull RepoContext repo, @NotNull ScanConfig config) {
        this.repo = repo;
        this.config = config;
        this.indexWalk = new IndexWalk(repo.getDirCache());
        File indexFile = getIndexFile();
        // Read before any walking, so an Index rewritten during the walk shows up as a different
        // time or length.
        this.indexModified = indexFile != null ? indexFile.lastModified() : 0;
        this.indexLength = indexFile != null ? indexFile.length() : 0;
        timer.lap("open");
    }

    @NotNull
    public static RepoWalk open(@NotNull RepoContext repo, @NotNull ScanConfig config) {
        return new RepoWalk(repo, config);
    }

    @NotNull
    public IndexWalk getIndexWalk() {
        return indexWalk;
    }

    // the flags the configuration asks for (FULL, UNTRACKED)
    public int getFlags() {
        // Derived only from the configuration, unlike the flags scan() puts into the plan.
        int flags = 0;
        if (config.getParams().isFullScan()) {
            flags |= FULL;
        }
        if (config.shouldTrack()) {
            flags |= UNTRACKED;
        }
        return flags;
    }

    // Fixes the plan of the walk: the planned paths with the flags of the configuration and of untracked.
    public void scan(@NotNull ScanPlan requested, @NotNull ScanConfig scanConfig, @NotNull ProgressMonitor progress, boolean untracked) throws IOException {
        // The requested flags are kept; FULL can only be added here, never removed.
        int flags = requested.getFlags();
        if (scanConfig.getParams().isFullScan()) {
            flags |= FULL;
        }
        // The untracked argument decides on its own: requested flags 3 with untracked false become
        // 1, and requested 1 with untracked true become 3.
        flags = untracked ? flags | UNTRACKED : flags & ~UNTRACKED;
        this.plan = requested.withFlags(flags);
        this.monitor = progress;
        timer.lap("plan");
    }

    @NotNull
    public ScanPlan getPlan() {
        // walk() takes its plan as an argument, so only callers of getPlan() depend on scan()
        // having been called first.
        if (plan == null) {
            throw new IllegalStateException("scan() has not been called");
        }
        return plan;
    }

    @NotNull
    public ScanTimer getTimer() {
        return timer;
    }

    // the Index was rewritten or had racily clean entries during the walk: the result may be outdated
    public boolean needsRescan() {
        return rescan;
    }

    // the tracker is told when the walk is finished
    void addTracker(@NotNull StatusTracker tracker) {
        trackers.add(tracker);
    }

    // Walks the planned paths; each changed file goes to the result and to the visitor.
    @NotNull
    public ScanResult walk(@NotNull ScanPlan walkPlan, @NotNull EntryVisitor visitor) throws ListingException {
        // An empty plan or a bare repository yields an empty result, but the Index check, the
        // trackers and the monitor still run below.
        ScanResult result = new ScanResult();
        Repository repository = config.getContext().getRepository();
        if (!walkPlan.isEmpty() && !repository.isBare()) {
            try {
                walkTree(repository, walkPlan, result, visitor);
            } catch (IOException e) {
                throw new ListingException(e);
            }
        }
        timer.lap("walk");
        // Any change of the Index file's time or length since open() marks the result as possibly
        // outdated.
        File indexFile = getIndexFile();
        if (indexFile != null && (indexFile.lastModified() != indexModified || indexFile.length() != indexLength)) {
            rescan = true;
        }
        // Trackers are finished after every walk, including an empty one.
        for (StatusTracker tracker : trackers) {
            tracker.finish();
        }
        if (monitor != null) {
            monitor.reportRefreshed(config.getContext().getFile());
        }
        return result;
    }

    private void walkTree(@NotNull Repository repository, @NotNull ScanPlan walkPlan, @NotNull ScanResult result, @NotNull EntryVisitor visitor) throws IOException {
        // The flag is read from the plan passed to walk, not from the plan stored by scan().
        boolean untracked = (walkPlan.getFlags() & UNTRACKED) != 0;
        File indexFile = getIndexFile();
        try (ObjectReader reader = repository.newObjectReader(); TreeWalk treeWalk = new TreeWalk(repository, reader)) {
            // Recursive, so the walk yields files and submodule links, never directories.
            treeWalk.setRecursive(true);
            // Added first, second and third to match TREE_HEAD, TREE_INDEX and TREE_WORKING.
            treeWalk.addTree(headTree(repository, reader));
            DirCacheIterator indexIterator = new DirCacheIterator(repo.getDirCache());
            treeWalk.addTree(indexIterator);
            // the working tree as the Git executable sees it (its file system: executable bit, symbolic links, case)
            FileTreeIterator workingIterator = new FileTreeIterator(repository.getWorkTree(), config.getProfile().getFs(), repository.getConfig().get(WorkingTreeOptions.KEY));
            // Links the working iterator to the Index iterator so it can take the Index entries
            // into account when reading files.
            workingIterator.setDirCacheIterator(treeWalk, TREE_INDEX);
            treeWalk.addTree(workingIterator);
            TreeFilter planFilter = walkPlan.toFilter();
            // Lets through paths where the trees differ, with ignored files honoured, so unchanged
            // tracked files are skipped before the loop.
            TreeFilter changed = new IndexDiffFilter(TREE_INDEX, TREE_WORKING, true);
            // Identity check against ALL: a plan covering everything avoids wrapping the filter in
            // an AndTreeFilter.
            treeWalk.setFilter(planFilter == TreeFilter.ALL ? changed : AndTreeFilter.create(planFilter, changed));
            while (treeWalk.next()) {
                // Checked per path, so cancelling stops the walk at the next file and nothing of
                // the partial result is returned.
                if (visitor.isCancelled()) {
                    throw new ProcessCancelled();
                }
                DirCacheIterator index = treeWalk.getTree(TREE_INDEX, DirCacheIterator.class);
                WorkingTreeIterator working = treeWalk.getTree(TREE_WORKING, WorkingTreeIterator.class);
                DirCacheEntry indexEntry = index != null ? index.getDirCacheEntry() : null;
                boolean inHead = treeWalk.getRawMode(TREE_HEAD) != FileMode.MISSING.getBits();
                // A path in neither the Index nor HEAD is a working tree file only; it is skipped
                // unless untracked files are wanted and it exists and is not ignored.
                if (indexEntry == null && !inHead && (!untracked || working == null || working.isEntryIgnored())) {
                    continue;
                }
                IndexState indexState = indexStateOf(treeWalk, indexEntry);
                WorktreeState workingState = workingStateOf(treeWalk, indexEntry, working, reader);
                // Paths the filter let through may still turn out unchanged after the content
                // check, for example after a touch without edits.
                if (indexState == IndexState.UNCHANGED && WorktreeState.isClean(workingState)) {
                    continue;
                }
                // Racily clean test: a file modified at or after the Index time, e.g. both at 1000
                // ms, cannot be told clean by timestamps alone.
                boolean dirty = working != null && indexFile != null && working.getEntryLastModifiedInstant().toEpochMilli() >= indexModified;
                // A smudged entry on such a file means Git itself could not trust its cached data,
                // so the whole result should be scanned again.
                if (dirty && indexEntry != null && indexEntry.isSmudged()) {
                    rescan = true;
                }
                // The lock state is looked up for each changed file, so files reported while
                // index.lock exists carry that information.
                ChangeEntry entry = new ChangeEntry(RepoPath.of(treeWalk.getPathString()), indexState, new WorkTreeStatus(workingState, dirty, isIndexLocked()));
                result.accept(entry);
                visitor.accept(entry);
            }
        }
    }

    @NotNull
    private static AbstractTreeIterator headTree(@NotNull Repository repository, @NotNull ObjectReader reader) throws IOException {
        // An unborn branch has no HEAD tree; the empty tree makes every Index entry come out as
        // ADDED.
        ObjectId head = repository.resolve(Constants.HEAD + "^{tree}");
        if (head == null) {
            return new EmptyTreeIterator();
        }
        CanonicalTreeParser parser = new CanonicalTreeParser();
        parser.reset(reader, head);
        return parser;
    }

    @NotNull
    private static IndexState indexStateOf(@NotNull TreeWalk treeWalk, @Nullable DirCacheEntry indexEntry) {
        // The checks run in priority order: missing from the Index, conflict stage, intent-to-add,
        // new, content or mode change, assume-unchanged.
        boolean inHead = treeWalk.getRawMode(TREE_HEAD) != FileMode.MISSING.getBits();
        if (indexEntry == null) {
            // A path in HEAD but not in the Index was removed from the Index; a path in neither is
            // left UNCHANGED for the working tree state to describe.
            return inHead ? IndexState.REMOVED : IndexState.UNCHANGED;
        }
        if (indexEntry.getStage() != DirCacheEntry.STAGE_0) {
            return IndexState.CONFLICT;
        }
        if (indexEntry.isIntentToAdd()) {
            return IndexState.INTENT_TO_ADD;
        }
        if (!inHead) {
            return IndexState.ADDED;
        }
        // Either a different mode, such as the executable bit, or a different blob id counts as
        // MODIFIED.
        if (treeWalk.getRawMode(TREE_HEAD) != treeWalk.getRawMode(TREE_INDEX) || !treeWalk.idEqual(TREE_HEAD, TREE_INDEX)) {
            return IndexState.MODIFIED;
        }
        // Assume-unchanged is reported only for entries that otherwise match HEAD; staged changes
        // win.
        if (indexEntry.isAssumeValid()) {
            return IndexState.ASSUME_UNCHANGED;
        }
        return IndexState.UNCHANGED;
    }

    @NotNull
    private static WorktreeState workingStateOf(@NotNull TreeWalk treeWalk, @Nullable DirCacheEntry indexEntry, @Nullable WorkingTreeIterator working, @NotNull ObjectReader reader) throws IOException {
        if (indexEntry == null) {
            // removed from the Index (still in HEAD) or never added: a file in the working tree is untracked
            return working != null ? WorktreeState.UNTRACKED : WorktreeState.NONE;
        }
        if (indexEntry.getStage() != DirCacheEntry.STAGE_0) {
            return WorktreeState.CONFLICT;
        }
        if (working == null) {
            return WorktreeState.MISSING;
        }
        // An assume-valid entry is taken as unchanged without looking at the file.
        if (indexEntry.isAssumeValid()) {
            return WorktreeState.UNCHANGED;
        }
        if (indexEntry.getFileMode() == FileMode.GITLINK) {
            // a submodule whose checked out commit differs from the recorded one
            return working.isModified(indexEntry, true, reader) ? WorktreeState.SUBMODULE : WorktreeState.UNCHANGED;
        }
        // A file replaced by a symbolic link or a directory, or the other way round, is
        // TYPE_CHANGED rather than MODIFIED.
        if (FileMode.fromBits(treeWalk.getRawMode(TREE_INDEX)).getObjectType() != working.getEntryFileMode().getObjectType()) {
            return WorktreeState.TYPE_CHANGED;
        }
        // The true argument makes the iterator compare content when timestamps and size cannot
        // decide.
        return working.isModified(indexEntry, true, reader) ? WorktreeState.MODIFIED : WorktreeState.UNCHANGED;
    }

    @Nullable
    private File getIndexFile() {
        Repository repository = config.getContext().getRepository();
        return repository.isBare() ? null : repository.getIndexFile();
    }

    // Git is rewriting the Index (index.lock exists)
    private boolean isIndexLocked() {
        File indexFile = getIndexFile();
        // Git writes the new Index as index.lock next to the Index file and renames it when done,
        // so its existence means a rewrite is under way.
        return indexFile != null && new File(indexFile.getParentFile(), indexFile.getName() + ".lock").exists();
    }
}
