package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.StashCreateCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Saves all local changes of a repository to a new stash and reverts them in the working tree (git stash push).
final class SaveStashAllTask extends StashGitOperation {
    private final boolean includeUntracked;
    private final StashMode mode;
    private final boolean keepIndex;
    @Nullable
    private final String message;

    SaveStashAllTask(@NotNull ProjectEntry2 repo, boolean includeUntracked, @NotNull StashMode mode, boolean keepIndex, @Nullable String message) {
        super(repo);
        this.includeUntracked = includeUntracked;
        this.mode = mode;
        this.keepIndex = keepIndex;
        this.message = message;
    }

    @Override
    protected boolean run(@NotNull Git git, @NotNull RepoHandle repo, @NotNull ToolContextArg context) throws GitAPIException {
        java.util.Set<String> removed = keepIndex ? git.status().call().getRemoved() : java.util.Set.of();  // the staged deletions
        String branch = repo.getContext().getCurrentBranch() != null ? "{0}" : "(no branch)";  // as git, a detached HEAD (JGit said HEAD)
        StashCreateCommand command = git.stashCreate().setIncludeUntracked(includeUntracked || mode == StashMode.UNTRACKED)
                .setIndexMessage("index on " + branch + ": {1} {2}").setWorkingDirectoryMessage("WIP on " + branch + ": {1} {2}");
        if (message != null && !message.isEmpty()) {
            // a MessageFormat pattern: the message quoted after the branch ({0}), as git stash push -m names it
            command.setWorkingDirectoryMessage("On " + branch + ": '" + message.replace("'", "''") + "'");
        }
        RevCommit stash = stash(git, command);
        if (stash == null) {
            context.getFetchMode().onInfo("No local changes to save");
            return false;
        }
        if (keepIndex) {
            // the stash keeps the index as its second parent: bring the staged state back
            git.checkout().setAllPaths(true).setStartPoint(stash.getParent(1)).call();
            for (String path : removed) {
                git.rm().addFilepattern(path).call();
            }
        }
        context.getFetchMode().onMessage("Saved working directory and index state " + stash.getShortMessage());
        return true;
    }


    // JGit's stash skips a file whose content is unchanged, so a changed executable bit alone was lost for good: the
    // stash's working-tree commit records the working tree's modes, as git stash (refs/stash is set here, as JGit sets it)
    static RevCommit stash(@NotNull Git git, @NotNull StashCreateCommand command) throws GitAPIException {
        org.eclipse.jgit.lib.Repository repository = git.getRepository();
        java.util.Map<String, FileMode> modes = new java.util.HashMap<>();
        org.eclipse.jgit.api.Status status = git.status().call();
        java.util.Map<String, org.eclipse.jgit.lib.ObjectId> heads = new java.util.HashMap<>();  // staged, then set back to HEAD's content:
        for (String path : status.getUncommittedChanges()) {                                   // JGit stashes the index's content (or none of a git rm --cached)
            try (org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(repository)) {
                org.eclipse.jgit.lib.ObjectId head = repository.resolve("HEAD^{tree}");
                if (head == null) {
                    break;  // no commit yet: JGit refuses below, as git
                }
                walk.addTree(head);
                org.eclipse.jgit.treewalk.FileTreeIterator files = new org.eclipse.jgit.treewalk.FileTreeIterator(repository);
                walk.addTree(files);  // with the index, as git add (CRLF there is kept)
                files.setDirCacheIterator(walk, walk.addTree(new org.eclipse.jgit.dircache.DirCacheIterator(repository.readDirCache())));
                walk.setRecursive(true);
                walk.setFilter(org.eclipse.jgit.treewalk.filter.PathFilter.create(path));
                if (walk.next() && walk.getObjectId(0).equals(walk.getObjectId(1)) && !walk.getObjectId(0).equals(org.eclipse.jgit.lib.ObjectId.zeroId())) {
                    heads.put(path, walk.getObjectId(0));
                }
            } catch (java.io.IOException e) {
                throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
            }
        }
        for (String path : repository.getConfig().getBoolean("core", "filemode", true) ? status.getUncommittedChanges() : java.util.Set.<String>of()) {
            modes.put(path, repository.getFS().canExecute(new java.io.File(repository.getWorkTree(), path)) ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE);
        }
        RevCommit stash = command.setRef(null).call();
        if (stash == null) {
            return null;
        }
        git.reset().call();  // the modes JGit's hard reset kept where they alone differ (a staged bit): a mixed reset sets the Index's, a hard one the files'
        git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).call();
        try (org.eclipse.jgit.lib.ObjectInserter inserter = repository.newObjectInserter(); org.eclipse.jgit.lib.ObjectReader reader = inserter.newReader()) {
            if (stash.getParentCount() > 2) {  // as git stash -u cleans them, the folders its untracked files leave empty go (JGit kept them)
                try (org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(repository)) {
                    walk.addTree(repository.parseCommit(stash.getParent(2)).getTree());
                    walk.setRecursive(true);
                    while (walk.next()) {
                        for (java.io.File dir = new java.io.File(repository.getWorkTree(), walk.getPathString()).getParentFile(); !dir.equals(repository.getWorkTree()) && dir.delete(); dir = dir.getParentFile()) {
                        }
                    }
                }
            }
            org.eclipse.jgit.dircache.DirCache tree = org.eclipse.jgit.dircache.DirCache.read(reader, stash.getTree());
            org.eclipse.jgit.dircache.DirCacheEditor editor = tree.editor();
            heads.forEach((path, id) -> editor.add(new org.eclipse.jgit.dircache.DirCacheEditor.PathEdit(path) {
                @Override
                public void apply(org.eclipse.jgit.dircache.DirCacheEntry entry) {
                    entry.setFileMode(entry.getRawMode() == 0 ? FileMode.REGULAR_FILE : entry.getFileMode());
                    entry.setObjectId(id);
                }
            }));
            editor.finish();
            for (int i = 0; i < tree.getEntryCount(); i++) {
                if (modes.containsKey(tree.getEntry(i).getPathString()) && (tree.getEntry(i).getFileMode() == FileMode.REGULAR_FILE || tree.getEntry(i).getFileMode() == FileMode.EXECUTABLE_FILE)) {
                    tree.getEntry(i).setFileMode(modes.get(tree.getEntry(i).getPathString()));
                }
            }
            org.eclipse.jgit.lib.CommitBuilder commit = new org.eclipse.jgit.lib.CommitBuilder();
            commit.setParentIds(stash.getParents());
            commit.setTreeId(tree.writeTree(inserter));
            commit.setAuthor(stash.getAuthorIdent());
            commit.setCommitter(stash.getCommitterIdent());
            commit.setMessage(stash.getFullMessage());
            org.eclipse.jgit.lib.ObjectId id = inserter.insert(commit);
            inserter.flush();
            org.eclipse.jgit.lib.RefUpdate update = repository.updateRef(org.eclipse.jgit.lib.Constants.R_STASH);
            update.setNewObjectId(id);
            update.setRefLogMessage(stash.getFullMessage(), false);
            update.setForceRefLog(true);
            org.eclipse.jgit.lib.RefUpdate.Result result = update.forceUpdate();
            if (result != org.eclipse.jgit.lib.RefUpdate.Result.NEW && result != org.eclipse.jgit.lib.RefUpdate.Result.FORCED) {
                git.stashApply().setStashRef(id.name()).call();  // as git, the changes stay (JGit's reset took them)
                throw new org.eclipse.jgit.api.errors.JGitInternalException("Cannot save the current status (" + update.getName() + ": " + result + ")");
            }
            return repository.parseCommit(id);
        } catch (java.io.IOException e) {
            throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
        }
    }
}
