package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Rewrites one commit of the current branch (message, author): the branch is reset to the commit, the subclass
// replaces it, and the later commits are cherry-picked again. On failure the branch goes back to where it was.
public abstract class CommitOperation implements ToolTask {
    protected final NamedLogger log = LoggerFactory.getLogger("norterex.commit-operation");
    protected final ConnectionSettings server;
    protected final CommitListView view;
    protected final StashOptionsProvider stashOptions;

    protected CommitOperation(@NotNull String title, @NotNull ConnectionSettings server, @NotNull CommitListView view,
                              @NotNull StashOptionsProvider stashOptions, @NotNull CertificateStore window) {
        this.server = server;
        this.view = view;
        this.stashOptions = stashOptions;
    }

    // replaces the commit at HEAD and cherry-picks the successors (oldest first); returns the new HEAD
    protected abstract GitObjectId cherryPick(@NotNull List<GitObjectId> successors, @Nullable Object callback, CherryPicker cherryPicker,
                                            @NotNull ProgressListener progressListener) throws ApiException3;

    // the commit to rewrite: first = BlockResult(Set of commit ids, whether more are selected), second unused
    @NotNull
    protected abstract BlockResult findCommitSelection(@NotNull RepoContext2 context) throws ApiException3;

    @Override
    @NotNull
    public Set getFiles() {
        return Collections.singleton(server.getLocation());
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                       @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        return runEdit(session, context, listener, progress, token);
    }

    @Nullable
    public EdtTask runEdit(@NotNull Object sessions, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                           @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        try (ClientSession session = ((RefreshOptions2) sessions).open(server)) {
            RepoContext2 repoContext = session.getContext();
            Repository repository = repoContext.getRepository();
            if (repository.getRepositoryState() != org.eclipse.jgit.lib.RepositoryState.SAFE) {  // as other jobs (a merge lost MERGE_HEAD)
                throw new ApiException3("The repository is busy: " + repository.getRepositoryState().getDescription() + ".");
            }
            BlockResult found = findCommitSelection(repoContext);
            Set selection = (Set) ((BlockResult) found.getFirst()).getFirst();
            GitObjectId target = (GitObjectId) selection.iterator().next();
            try (Git git = new Git(repository); RevWalk walk = new RevWalk(repository)) {
                ObjectId originalHead = repository.resolve("HEAD");
                Object position = null;
                if (isReplayingSelection()) {
                    target = findParentOfOldest(walk, originalHead, selection);
                    position = found.getSecond();
                }
                List<GitObjectId> successors = collectSuccessors(walk, originalHead, target == null ? null : ObjectIds.toHash(target));
                // as git, the files marked skip-worktree or assume-unchanged keep their content and flags (JGit's stash and
                // reset took a skip-worktree file's content for a change and dropped it, and made the entries anew)
                java.util.Map<String, byte[]> skipped = new java.util.LinkedHashMap<>();
                List<String> assumed = new ArrayList<>();
                List<org.eclipse.jgit.dircache.DirCacheEntry> intended = new ArrayList<>();  // git add -N: kept out of the stash, which staged them empty
                org.eclipse.jgit.dircache.DirCache flagged = repository.readDirCache();
                for (int i = 0; i < flagged.getEntryCount(); i++) {
                    java.io.File file = new java.io.File(repository.getWorkTree(), flagged.getEntry(i).getPathString());
                    if (flagged.getEntry(i).isSkipWorkTree()) {
                        skipped.put(flagged.getEntry(i).getPathString(), file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null);
                    } else if (flagged.getEntry(i).isAssumeValid()) {
                        assumed.add(flagged.getEntry(i).getPathString());
                    } else if (flagged.getEntry(i).isIntentToAdd()) {
                        intended.add(flagged.getEntry(i));
                    }
                }
                repository.lockDirCache().unlock();  // a lock left: JGit's stash and reset throw their failure unchecked, which ended the job unseen
                if (!intended.isEmpty()) {
                    org.eclipse.jgit.dircache.DirCacheEditor editor = repository.lockDirCache().editor();
                    intended.forEach(entry -> editor.add(new org.eclipse.jgit.dircache.DirCacheEditor.DeletePath(entry)));
                    editor.commit();
                }
                // local changes are stashed while the branch is rewritten
                RevCommit stash = git.status().call().isClean() ? null
                        : SaveStashAllTask.stash(git, git.stashCreate().setIncludeUntracked(stashOptions.getStashOptions().getStashMode() == StashMode.UNTRACKED));
                git.reset().setMode(ResetCommand.ResetType.HARD).setRef((target != null ? target : successors.get(0)).getName()).call();
                new org.eclipse.jgit.dircache.DirCacheCheckout(repository, walk.parseCommit(originalHead).getTree(), repository.lockDirCache(), repository.resolve("HEAD^{tree}")).checkout();  // the modes: JGit's hard reset kept those of files whose mode alone differs
                try {
                    GitObjectId newHead = cherryPick(successors, position, new CherryPicker(session, context.getFetchMode()), progress);
                    return w -> view.selectCommit(server, newHead);
                } catch (RuntimeException e) {  // ApiException3, and JGit's unchecked errors too (a config value it cannot read)
                    Thread.interrupted();  // a Force Close's interrupt stopped the picks, not the reset
                    ObjectId failed = repository.resolve("HEAD^{tree}");
                    git.reset().setMode(ResetCommand.ResetType.HARD).setRef(originalHead.name()).call();
                    new org.eclipse.jgit.dircache.DirCacheCheckout(repository, failed, repository.lockDirCache(), walk.parseCommit(originalHead).getTree()).checkout();  // the modes, as above
                    repository.writeMergeCommitMsg(null);  // a conflicting pick's message, else the next commit's
                    repository.writeOrigHead(originalHead);  // as git rebase --abort leaves it (the reset above wrote the commit it left)
                    throw e;
                } finally {
                    if (stash != null) {
                        git.stashApply().setStashRef(stash.name()).call();
                        git.stashDrop().call();
                    }
                    for (java.util.Map.Entry<String, byte[]> file : skipped.entrySet()) {
                        if (file.getValue() != null) {
                            java.nio.file.Files.write(new java.io.File(repository.getWorkTree(), file.getKey()).toPath(), file.getValue());
                        } else {  // out of a sparse checkout: left out, as by git
                            java.io.File gone = new java.io.File(repository.getWorkTree(), file.getKey());
                            while (!gone.equals(repository.getWorkTree()) && gone.delete()) {
                                gone = gone.getParentFile();
                            }
                        }
                    }
                    SkipWorkTreeAction.mark(repository.getWorkTree(), "--skip-worktree", new ArrayList<>(skipped.keySet()));
                    SkipWorkTreeAction.mark(repository.getWorkTree(), "--assume-unchanged", assumed);
                    if (!intended.isEmpty()) {
                        org.eclipse.jgit.dircache.DirCacheBuilder builder = repository.lockDirCache().builder();
                        builder.keep(0, builder.getDirCache().getEntryCount());
                        intended.forEach(builder::add);
                        builder.commit();
                    }
                }
            }
        } catch (IOException | GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {  // HEAD locked
            throw new ApiException3(e);
        }
    }

    // Whether the selected commits are picked again too (e.g. reordered): the branch is reset to the parent of the
    // oldest of them and cherryPick gets the commits from that one on, with the second part of findCommitSelection as
    // position. Otherwise the single selected commit is replaced at HEAD.
    protected boolean isReplayingSelection() {
        return false;
    }

    // the first parent of the selected commit that is furthest from head along the first parents; null if that is the
    // root commit: the branch is reset to it then and it is picked first (git rebase --root), which CherryPicker keeps
    @Nullable
    private static GitObjectId findParentOfOldest(@NotNull RevWalk walk, @NotNull ObjectId head, @NotNull Set selection) throws IOException {
        Set<String> remaining = new java.util.HashSet<>();
        for (Object id : selection) {
            remaining.add(((GitObjectId) id).getName());
        }
        RevCommit current = walk.parseCommit(head);
        while (true) {
            remaining.remove(current.getName());
            if (current.getParentCount() == 0) {
                if (remaining.isEmpty()) {
                    return null;
                }
                throw new ApiException3("The commits are not on the current branch.");
            }
            RevCommit parent = walk.parseCommit(current.getParent(0));
            if (remaining.isEmpty()) {
                return ObjectIds.of(parent);
            }
            current = parent;
        }
    }

    // the first-parent commits after 'commit' (null: from the root commit on) up to 'head', oldest first
    @NotNull
    private static List<GitObjectId> collectSuccessors(@NotNull RevWalk walk, @NotNull ObjectId head, @Nullable ObjectId commit) throws IOException {
        List<GitObjectId> result = new ArrayList<>();
        RevCommit current = walk.parseCommit(head);
        while (!current.getId().equals(commit)) {
            result.add(0, ObjectIds.of(current));
            if (current.getParentCount() == 0 && commit == null) {
                return result;
            } else if (current.getParentCount() == 0) {
                throw new ApiException3("Commit " + commit.name() + " is not on the current branch.");
            }
            current = walk.parseCommit(current.getParent(0));
        }
        return result;
    }
}
