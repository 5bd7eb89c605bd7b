package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.StashApplyFailureException;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

// Applies a stash to the working tree (restoring its index too if asked) and drops it afterwards if asked.
final class ApplyStashOperation extends StashGitOperation {
    private final GitObjectId stash;
    private final boolean reinstateIndex;
    private final boolean dropStash;

    ApplyStashOperation(@NotNull ProjectEntry2 repo, @NotNull GitObjectId stash, boolean reinstateIndex, boolean dropStash) {
        super(repo);
        this.stash = stash;
        this.reinstateIndex = reinstateIndex;
        this.dropStash = dropStash;
    }

    @Override
    protected boolean run(@NotNull Git git, @NotNull RepoHandle repo, @NotNull ToolContextArg context) throws GitAPIException {
        DirCache before;
        org.eclipse.jgit.api.Status status = git.status().call();
        java.util.Set<String> staged = new java.util.HashSet<>(status.getAdded());
        staged.addAll(status.getChanged());
        staged.addAll(status.getRemoved());
        try {
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
        } catch (IOException e) {
            throw new StashApplyFailureException(e.getMessage(), e);
        }
        try {
            before = git.getRepository().readDirCache();
        } catch (IOException e) {
            throw new StashApplyFailureException("Cannot read the index", e);
        }
        try {
            git.stashApply().setStashRef(ObjectIds.toHash(stash).name()).setRestoreIndex(reinstateIndex).call();
            GitSelectionAction.applyModes(git, git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD));  // the stash's executable bits
        } catch (IOException e) {
            throw new StashApplyFailureException("Cannot set the file modes of the stash " + stash.getName(), e);
        } catch (StashApplyFailureException e) {
            // an untracked file of the stash exists: the tracked changes were applied, unstaged as git leaves them
            if (!reinstateIndex && git.status().call().getConflicting().isEmpty()) {
                unstage(git, before);
            }
            if (!git.status().call().getConflicting().isEmpty()) {
                restoreUntracked(git);  // as git stash apply, its untracked files come back beside the conflicts
                try {
                    GitSelectionAction.applyModes(git, git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD));  // of the conflicting files too
                } catch (IOException io) {
                    throw e;
                }
                throw new StashApplyFailureException(e.getMessage() + " (conflicts in " + git.status().call().getConflicting() + ")", e);  // as Merge
            }
            java.util.Set<String> inTheWay = new java.util.TreeSet<>();  // as git, the local changes of files the stash changes
            try (RevWalk revWalk = new RevWalk(git.getRepository()); TreeWalk walk = new TreeWalk(git.getRepository())) {
                RevCommit stashed = revWalk.parseCommit(ObjectIds.toHash(stash));
                walk.reset(revWalk.parseCommit(stashed.getParent(0)).getTree(), stashed.getTree(), revWalk.parseCommit(git.getRepository().resolve("HEAD")).getTree());
                walk.setRecursive(true);
                walk.setFilter(TreeFilter.ANY_DIFF);
                while (walk.next()) {  // a file whose stashed change HEAD has already is left by the merge
                    if (!walk.idEqual(0, 1) && !walk.idEqual(1, 2) && (status.getModified().contains(walk.getPathString()) || staged.contains(walk.getPathString()))) {
                        inTheWay.add(walk.getPathString());
                    }
                }
            } catch (IOException io) {
                throw e;
            }
            if (!inTheWay.isEmpty()) {
                throw new StashApplyFailureException("Your local changes to the following files would be overwritten by merge: " + inTheWay, e);
            }
            throw e;
        }
        restoreStaged(git, before, staged);
        if (!reinstateIndex) {
            unstage(git, before);
        }
        context.getFetchMode().onMessage("Applied stash " + stash.getName());
        if (dropStash) {
            repo.getStashes().drop(stash, context.getFetchMode());
        }
        return true;
    }

    // the untracked files of the stash (its third parent) that are not in the working tree, written there untracked
    private void restoreUntracked(@NotNull Git git) throws GitAPIException {
        try (RevWalk revWalk = new RevWalk(git.getRepository()); TreeWalk walk = new TreeWalk(git.getRepository())) {
            RevCommit stashed = revWalk.parseCommit(ObjectIds.toHash(stash));
            if (stashed.getParentCount() < 3) {
                return;
            }
            walk.addTree(revWalk.parseCommit(stashed.getParent(2)).getTree());
            walk.setRecursive(true);
            while (walk.next()) {
                java.io.File file = new java.io.File(git.getRepository().getWorkTree(), walk.getPathString());
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    try (java.io.OutputStream out = org.eclipse.jgit.util.io.EolStreamTypeUtil.wrapOutputStream(new java.io.FileOutputStream(file), walk.getEolStreamType(null))) {  // as checked out
                        git.getRepository().open(walk.getObjectId(0)).copyTo(out);
                    }
                    file.setExecutable(walk.getFileMode(0) == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE);
                }
            }
        } catch (IOException e) {
            throw new StashApplyFailureException("Cannot restore the untracked files of the stash " + stash.getName(), e);
        }
    }

    // as git stash apply, what was staged in paths the stash does not change stays staged (JGit left a staged new file
    // untracked)
    private void restoreStaged(@NotNull Git git, @NotNull DirCache before, @NotNull java.util.Set<String> staged) throws GitAPIException {
        try (RevWalk revWalk = new RevWalk(git.getRepository())) {
            RevCommit stashed = revWalk.parseCommit(ObjectIds.toHash(stash));
            DirCache index = git.getRepository().lockDirCache();
            org.eclipse.jgit.dircache.DirCacheEditor editor = index.editor();
            for (String path : staged) {
                TreeWalk base = TreeWalk.forPath(git.getRepository(), path, revWalk.parseCommit(stashed.getParent(0)).getTree());
                TreeWalk stashedPath = TreeWalk.forPath(git.getRepository(), path, stashed.getTree());
                if (java.util.Objects.equals(base != null ? base.getObjectId(0) : null, stashedPath != null ? stashedPath.getObjectId(0) : null)) {
                    DirCacheEntry was = before.getEntry(path);
                    editor.add(was == null ? new org.eclipse.jgit.dircache.DirCacheEditor.DeletePath(path) : new org.eclipse.jgit.dircache.DirCacheEditor.PathEdit(was) {
                        @Override
                        public void apply(DirCacheEntry entry) {
                            entry.copyMetaData(was);
                        }
                    });
                }
            }
            editor.commit();
        } catch (IOException e) {
            throw new StashApplyFailureException("Cannot restore the staged changes beside the stash " + stash.getName(), e);
        }
    }

    // as "git stash apply" without --index: what the stash changed in tracked files stays unstaged (JGit stages it);
    // a path the apply left as it was in the index (before) keeps what the user had staged (a refused apply changes none)
    private void unstage(@NotNull Git git, @NotNull DirCache before) throws GitAPIException {
        try (RevWalk revWalk = new RevWalk(git.getRepository()); TreeWalk walk = new TreeWalk(git.getRepository())) {
            RevCommit stashed = revWalk.parseCommit(ObjectIds.toHash(stash));
            walk.addTree(revWalk.parseCommit(stashed.getParent(0)).getTree());
            walk.addTree(stashed.getTree());
            walk.setRecursive(true);
            walk.setFilter(TreeFilter.ANY_DIFF);
            DirCache now = git.getRepository().readDirCache();
            ResetCommand reset = git.reset();
            boolean tracked = false;
            while (walk.next()) {
                DirCacheEntry was = before.getEntry(walk.getPathString());
                DirCacheEntry is = now.getEntry(walk.getPathString());
                if (!walk.getObjectId(0).equals(ObjectId.zeroId()) && (was == null || is == null || !was.getObjectId().equals(is.getObjectId()) || was.getFileMode() != is.getFileMode())) {
                    reset.addPath(walk.getPathString());
                    tracked = true;
                }
            }
            if (tracked) {
                reset.call();
            }
        } catch (IOException e) {
            throw new StashApplyFailureException("Cannot read the stash " + stash.getName(), e);
        }
    }
}
