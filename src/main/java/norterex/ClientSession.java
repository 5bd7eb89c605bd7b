package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jgit.api.FetchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.TagOpt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An open session on one repository: the JGit repository plus the operations run on it.
public class ClientSession implements AutoCloseable {
    // open() flag: the directory must hold a repository.
    public static final int MUST_EXIST = 1;
    // open() flag: the session serves a background operation.
    public static final int BACKGROUND = 2;

    private final ProjectEntry2 entry;
    private final RepoContext2 context;
    private final int flags;

    public ClientSession(@NotNull ProjectEntry2 entry) {
        this(entry, 0);
    }

    public ClientSession(@NotNull ProjectEntry2 entry, int flags) {
        this.entry = entry;
        this.flags = flags;
        File dir = entry.getDirectory();
        File gitDir = new File(dir, ".git");
        try {
            FileRepositoryBuilder builder = RepoContext2.builderOf(dir).setFS(RepoContext2.fsOf(dir));
            if (gitDir.isFile()) {
                builder.findGitDir(dir);
            } else if (builder.getGitDir() == null) {
                builder.setGitDir(gitDir);
            }
            builder.setMustExist((flags & MUST_EXIST) != 0);
            this.context = new RepoContext2(builder.build());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not open the repository at " + dir, e);
        }
    }

    public boolean isBackground() {
        return (flags & BACKGROUND) != 0;
    }

    @NotNull
    public ProjectEntry2 getEntry() {
        return entry;
    }

    // the repository root the session was opened for
    @NotNull
    public ProjectEntry2 getRoot() {
        return entry;
    }

    @NotNull
    public RepoContext2 getContext() {
        return context;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return context;
    }

    // the repository of the working tree the session was opened for
    @NotNull
    public RepoContext2 getWorkingTree() {
        return context;
    }

    @NotNull
    public ConfigStore getConfigStore() {
        return new ConfigStore();
    }

    // the branch configuration of the repository
    public final class ConfigStore {
        // lets the checked-out branch track the branch upstream (refs/remotes/<remote>/<name>) of the remote; aborts if HEAD is detached
        public void setTrackingState(@NotNull NamedRemote remote, @NotNull BranchRef2 upstream, @NotNull FetchMode output,
                                     @NotNull ProgressListener progress) throws IOException, AbortException {
            Repository repository = context.getRepository();
            String branch = repository.getBranch();
            if (org.eclipse.jgit.lib.ObjectId.isId(branch)) {
                throw new AbortException("No branch is checked out to track " + upstream.getShortName() + ".");
            }
            progress.setText("Setting upstream of " + branch + " to " + upstream.getShortName());
            org.eclipse.jgit.lib.StoredConfig config = repository.getConfig();
            SetTrackingAction.track(config, branch, upstream.getName());  // as git branch -u
            config.save();
            output.onMessage("Branch '" + branch + "' now tracks '" + upstream.getShortName() + "'.");
        }
    }

    // the stash list of the repository (to drop or store stashes)
    @NotNull
    public RepoStashes getStashes() {
        return new RepoStashes(context.getRepository());
    }

    @NotNull
    public RepoContext2 getRepoContext() {
        return context;
    }

    // the options the refs and graph of the session's repository are read with: its file system
    @NotNull
    public RepoOptions getGraphOptions() {
        org.eclipse.jgit.util.FS fs = context.getFs();
        return new RepoResolver() {
            @NotNull
            @Override
            public org.eclipse.jgit.util.FS getFs() {
                return fs;
            }
        };
    }

    // the commit trees of the repository (e.g. to read the patch of a commit)
    @NotNull
    public Tree getTree() {
        return new Tree(context.getRepository());
    }

    @NotNull
    public RepoContext2 getRepositoryContext() {
        return context;
    }

    // writes the changes of the repository's commits as patches
    @NotNull
    public PatchSource getPatchSource() {
        return new PatchSource(context.getRepository());
    }

    @NotNull
    public ProjectEntry2 getProject() {
        return entry;
    }

    @NotNull
    public PickOps getPickOps() {
        return new PickOps();
    }

    @NotNull
    public CommitOps getCommitOps() {
        return new CommitOps();
    }

    @NotNull
    public FileCommand getAddCommand() {
        return new FileCommand(false);
    }

    @NotNull
    public FileCommand getRemoveCommand() {
        return new FileCommand(true);
    }

    // stages files in the Index (git add)
    @NotNull
    public FileCommand getStageCommand() {
        return new FileCommand(false);
    }

    // renames a file or directory in the working tree and the Index (git mv)
    @NotNull
    public MoveCommand getMoveCommand() {
        return new MoveCommand();
    }

    @NotNull
    public CommitOps getCommitCommand() {
        return new CommitOps();
    }

    // the state of the working tree as a whole
    @NotNull
    public RepoStatus getRepoStatus() throws ApiException3 {
        try (Git git = new Git(context.getRepository())) {
            return new RepoStatus(git.status().setIgnoreSubmodules(org.eclipse.jgit.submodule.SubmoduleWalk.IgnoreSubmoduleMode.ALL).call());  // as git rebase's check
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // Which kinds of changes the working tree has (DIRTY: tracked files differ from the index, as WorkingTreeState says).
    public static final class RepoStatus {
        private final org.eclipse.jgit.api.Status status;

        RepoStatus(@NotNull org.eclipse.jgit.api.Status status) {
            this.status = status;
        }

        public boolean has(@NotNull WorkingTreeState state) {
            switch (state) {
                case DIRTY:
                    return !status.getModified().isEmpty() || !status.getMissing().isEmpty() || !status.getConflicting().isEmpty();
                case CONFLICTING:
                    return !status.getConflicting().isEmpty();
                case MODIFIED:
                    return !status.getModified().isEmpty() || !status.getChanged().isEmpty();
                case UNTRACKED:
                    return !status.getUntracked().isEmpty();
                case MISSING:
                    return !status.getMissing().isEmpty();
                case IGNORED:
                    return !status.getIgnoredNotInIndex().isEmpty();
                default:
                    return status.isClean();
            }
        }
    }

    // Cherry-picks commits onto HEAD (JGit).
    public final class PickOps {
        // mainlineParent picks a merge commit relative to that parent (1-based); conflicts are reported to the listener.
        // noCommit: like git, adds to what is staged already (JGit picks onto HEAD: what is staged is committed for
        // the pick and HEAD set back after it)
        public void pick(@NotNull GitObjectId commit, @Nullable Integer mainlineParent, boolean recordOrigin, boolean noCommit, boolean allowEmpty,
                         @NotNull FetchCallback listener) throws ApiException3 {
            try (Git git = new Git(context.getRepository())) {
                String head = context.getRepository().resolve("HEAD").name();
                org.eclipse.jgit.lib.ObjectId orig = context.getRepository().readOrigHead();  // the temporary commit's reset leaves it as it was
                org.eclipse.jgit.api.Status staged = git.status().call();
                boolean onStaged = noCommit && !(staged.getAdded().isEmpty() && staged.getChanged().isEmpty() && staged.getRemoved().isEmpty());
                if (onStaged) {
                    git.commit().setMessage("staged before cherry-pick").setNoVerify(true).call();
                }
                try {
                    org.eclipse.jgit.api.CherryPickCommand pick = git.cherryPick().include(ObjectIds.toHash(commit)).setNoCommit(noCommit);
                    if (mainlineParent != null) {
                        pick.setMainlineParentNumber(mainlineParent);
                    }
                    org.eclipse.jgit.api.CherryPickResult result = pick.call();
                    listener.getMode().onMessage("Cherry-pick " + commit.getName() + ": " + result.getStatus());
                    if (result.getStatus() == org.eclipse.jgit.api.CherryPickResult.CherryPickStatus.CONFLICTING) {
                        for (String path : git.status().call().getConflicting()) {
                            listener.getMode().onError("Conflict: " + path);
                            listener.onConflict();
                        }
                    } else if (result.getStatus() == org.eclipse.jgit.api.CherryPickResult.CherryPickStatus.FAILED) {
                        throw new ApiException3("Cherry-pick of " + commit.getName() + " failed: " + result.getFailingPaths());
                    } else if (recordOrigin && !noCommit) {
                        // like git cherry-pick -x: note the picked commit in the new commit's message
                        String message = getHeadMessage().trim();
                        git.commit().setAmend(true).setMessage(message + "\n\n(cherry picked from commit " + commit.getName() + ")").call();
                    }
                    listener.getMode().onFinished();
                } finally {
                    if (onStaged) {
                        git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.SOFT).setRef(head).call();
                        context.getRepository().writeOrigHead(orig);
                    }
                }
            } catch (GitAPIException | IOException e) {
                throw new ApiException3(e);
            }
        }
    }

    // the configuration of the repository (its config file with the user's and the system's)
    @NotNull
    public org.eclipse.jgit.lib.Config getConfiguration() {
        return context.getRepository().getConfig();
    }

    // updates the SVN submodules (.gitsvnextmodules) of the working tree
    @NotNull
    public SvnSubmoduleCommand getSvnSubmoduleCommand() {
        return new SvnSubmoduleCommand(context.getRepository());
    }

    // the message of the HEAD commit (to amend it)
    @NotNull
    private String getHeadMessage() throws ApiException3 {
        return context.readCommit(Assertions.notNull(context.getHeadCommit())).getMessage();
    }

    // Creates and amends commits (JGit).
    public final class CommitOps {
        // commits and writes the commit made to the output, with its hooks' output (JGit writes that to System.out and
        // System.err unless it is given streams)
        private void commit(@NotNull org.eclipse.jgit.api.CommitCommand command, @NotNull FetchMode output) throws GitAPIException {
            java.io.ByteArrayOutputStream hooks = new java.io.ByteArrayOutputStream();
            java.io.PrintStream stream = new java.io.PrintStream(hooks, true, java.nio.charset.StandardCharsets.UTF_8);
            command.setHookOutputStream(stream).setHookErrorStream(stream);
            // as git, files added with intent (git add -N) stay out of the commit (JGit committed them empty) and in the Index
            List<org.eclipse.jgit.dircache.DirCacheEntry> intended = new ArrayList<>();
            try {
                org.eclipse.jgit.dircache.DirCache index = context.getRepository().readDirCache();
                for (int i = 0; i < index.getEntryCount(); i++) {
                    if (index.getEntry(i).isIntentToAdd()) {
                        intended.add(index.getEntry(i));
                    }
                }
                if (!intended.isEmpty()) {
                    org.eclipse.jgit.dircache.DirCacheEditor editor = context.getRepository().lockDirCache().editor();
                    intended.forEach(entry -> editor.add(new org.eclipse.jgit.dircache.DirCacheEditor.DeletePath(entry)));
                    editor.commit();
                }
                output.onMessage("Committed " + command.call().getId().abbreviate(7).name());
                context.getRepository().writeSquashCommitMsg(null);  // as git commit, which ends a squash merge (JGit kept SQUASH_MSG)
                context.getRepository().writeMergeCommitMsg(null);  // and its message after a conflict, which JGit kept for the next commit
                if (new File(context.getRepository().getDirectory(), "MERGE_RR").length() > 0) {  // as git commit, rerere records the resolutions of git's stopped merge (left, the next git commit recorded the files as they were then)
                    GitExecutable.setupProcess(new ProcessBuilder(gitPath(), "rerere")).directory(context.getRepository().getWorkTree()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().onExit().join();
                }
            } catch (IOException e) {
                throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
            } finally {
                if (hooks.size() > 0) {  // a hook's refusal too: its standard output is in no message
                    output.onMessage(hooks.toString(java.nio.charset.StandardCharsets.UTF_8));
                }
                if (!intended.isEmpty()) {
                    try {
                        org.eclipse.jgit.dircache.DirCache index = context.getRepository().lockDirCache();
                        org.eclipse.jgit.dircache.DirCacheBuilder builder = index.builder();
                        builder.keep(0, index.getEntryCount());
                        intended.forEach(builder::add);
                        builder.commit();
                    } catch (IOException e) {
                        throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
                    }
                }
            }
            output.onFinished();
        }

        // commits the index (with paths: only those files), optionally amending HEAD, as the given author (null: the configured user);
        // simple: of a merge, a commit with one parent (the merge's other heads are dropped)
        public void commit(@Nullable String message, boolean amend, boolean simple, boolean allowEmpty, boolean signOff, boolean noVerify,
                           @Nullable Tag author, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(amend ? "Amending commit" : "Committing");
            try (Git git = new Git(context.getRepository())) {
                org.eclipse.jgit.api.CommitCommand command = git.commit().setAmend(amend).setAllowEmpty(allowEmpty).setNoVerify(noVerify);
                if (message == null) {
                    // the message git prepared (e.g. of a cherry-pick), else that of the amended commit
                    message = context.getRepository().readMergeCommitMsg();
                    if (message == null && amend) {
                        message = getHeadMessage();
                    }
                }
                List<org.eclipse.jgit.lib.ObjectId> heads = context.getRepository().readMergeHeads();
                String merging = context.getRepository().readMergeCommitMsg();
                if (simple) {
                    context.getRepository().writeMergeHeads(null);
                    context.getRepository().writeMergeCommitMsg(null);
                }
                if (context.getRepository().getRepositoryState() == org.eclipse.jgit.lib.RepositoryState.MERGING_RESOLVED && !simple) {
                    command.setAllowEmpty(true);  // a merge's commit, as git's, also when resolved to HEAD's tree
                }
                if (signOff) {
                    message = signedOff(message);
                }
                command.setMessage(message);
                if (author != null) {
                    command.setAuthor(new org.eclipse.jgit.lib.PersonIdent(Assertions.notNull(author.getTagger()), Assertions.notNull(author.getEmail()),
                                                                           Assertions.notNull(author.getDate()), author.getZone() != null ? author.getZone() : java.util.TimeZone.getDefault()));
                } else if (!amend && context.getRepository().readCherryPickHead() != null) {
                    // as git commit after a cherry-pick that stopped: the picked commit's author
                    command.setAuthor(context.getRepository().parseCommit(context.getRepository().readCherryPickHead()).getAuthorIdent());
                } else if (!amend) {
                    setAuthor(command);
                }
                try {
                    commit(command, output);
                } catch (GitAPIException e) {
                    if (simple) {  // refused (a hook): the merge stays, as git's
                        context.getRepository().writeMergeHeads(heads);
                        context.getRepository().writeMergeCommitMsg(merging);
                    }
                    throw e;
                }
            } catch (GitAPIException | IOException e) {
                throw new ApiException3(e);
            }
        }

        // commits only the given files (RepoPaths) with the message
        public void execute(@NotNull List files, @NotNull String message, boolean amend, boolean noVerify, boolean allowEmpty,
                            @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(amend ? "Amending commit" : "Committing");
            try (Git git = new Git(context.getRepository())) {
                // cleaned as the Commit dialog's message: the commit-msg hook's file ends with a line end, as git writes it
                org.eclipse.jgit.api.CommitCommand command = git.commit().setMessage(TrailerFormat.getInstance().strip(message)).setAmend(amend).setNoVerify(noVerify).setAllowEmpty(allowEmpty);
                for (RepoPath path : (List<RepoPath>) files) {
                    command.setOnly(path.getPath());
                }
                commit(command, output);
            } catch (GitAPIException e) {
                throw new ApiException3(e);
            }
        }

        // commits only the given files with the message, optionally amending HEAD and adding a Signed-off-by line
        public void commitPaths(@NotNull PathList files, @Nullable String message, boolean amend, boolean signOff, boolean noVerify,
                                @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(amend ? "Amending commit" : "Committing");
            try (Git git = new Git(context.getRepository())) {
                org.eclipse.jgit.api.CommitCommand command = git.commit().setAmend(amend).setNoVerify(noVerify);
                if (message == null && amend) {
                    message = getHeadMessage();
                }
                if (signOff) {
                    message = signedOff(message);
                }
                command.setMessage(message);
                if (!amend) {
                    setAuthor(command);
                }
                for (RepoPath path : files.getPaths()) {
                    command.setOnly(path.getPath());
                }
                commit(command, output);
            } catch (GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {  // "No changes" in the files, as a submodule's own changes
                throw new ApiException3(e);
            }
        }

        // as git, a new commit's author is GIT_AUTHOR_NAME/GIT_AUTHOR_EMAIL's when they are set (JGit took the committer's)
        private void setAuthor(@NotNull org.eclipse.jgit.api.CommitCommand command) {
            org.eclipse.jgit.lib.UserConfig user = context.getRepository().getConfig().get(org.eclipse.jgit.lib.UserConfig.KEY);
            org.eclipse.jgit.lib.PersonIdent committer = new org.eclipse.jgit.lib.PersonIdent(context.getRepository());
            command.setCommitter(committer).setAuthor(new org.eclipse.jgit.lib.PersonIdent(user.getAuthorName(), user.getAuthorEmail(), committer.getWhenAsInstant(), committer.getZoneId()));
        }

        // the message with a Signed-off-by line of the configured user
        @NotNull
        private String signedOff(@Nullable String message) {
            org.eclipse.jgit.lib.PersonIdent user = new org.eclipse.jgit.lib.PersonIdent(context.getRepository());
            String text = message != null ? StringUtil.trimEnd(message) : "";  // a first line's indent kept, as git's
            String line = "Signed-off-by: " + user.getName() + " <" + user.getEmailAddress() + ">";
            // as git commit -s: none again when it is the last line; joined to a last paragraph of trailers only (also "Key:v",
            // "Key : v", indented continuation lines and git cherry-pick -x's line)
            int last = text.lastIndexOf("\n\n");
            boolean trailers = last >= 0 && text.substring(last + 2).matches("([\\p{Alnum}-]+ *:|\\(cherry picked from commit ).*(\\n(\\s|[\\p{Alnum}-]+ *:|\\(cherry picked from commit ).*)*");
            if (trailers && text.endsWith("\n" + line)) {
                return text + "\n";
            }
            return text + (trailers ? "\n" : "\n\n") + line + "\n";
        }

        // gives the HEAD commit the author name and e-mail (Edit Author), keeping its message and date (with its zone)
        public void reword(@NotNull String name, @NotNull String email, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            Tag author = context.readCommit(Assertions.notNull(context.getHeadCommit())).getTag();
            commit(null, true, false, true, false, false, new Tag(name, name, author.getDate(), email, author.getZone()), output, progress);
        }
    }

    // Adds files to the index, or removes them (from the index and, unless cached, the working tree).
    public final class FileCommand {
        private final boolean remove;

        FileCommand(boolean remove) {
            this.remove = remove;
        }

        // add: flag also stages the deletion of files that are gone; remove: flag keeps the files in the working tree (cached).
        // The files are named: an ignored one is added too (as Edit Last Commit Message's temporary file, ignored by "*.tmp")
        public void execute(@NotNull List files, boolean flag, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            execute(files, flag, true, output, progress);
        }

        // as execute, for a stage command: adds the files to the Index
        public void stage(@NotNull List files, boolean flag, boolean force, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            execute(files, flag, force, output, progress);
        }

        public void execute(@NotNull List files, boolean flag, boolean force, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(remove ? "Removing files" : "Adding files");
            try (Git git = new Git(context.getRepository())) {
                if (remove) {
                    org.eclipse.jgit.api.RmCommand rm = git.rm().setCached(flag);
                    for (RepoPath path : (List<RepoPath>) files) {
                        rm.addFilepattern(path.getPath());
                    }
                    rm.call();
                } else {
                    org.eclipse.jgit.api.AddCommand add = git.add();
                    org.eclipse.jgit.api.AddCommand deletions = git.add().setUpdate(true);
                    java.util.Set<String> named = new java.util.HashSet<>();
                    for (RepoPath path : (List<RepoPath>) files) {
                        add.addFilepattern(path.getPath());
                        deletions.addFilepattern(path.getPath());
                        named.add(path.getPath());
                    }
                    // an entry added with intent (git add -N) kept its flag through the add, so it stayed unstaged: it goes first
                    org.eclipse.jgit.dircache.DirCache index = context.getRepository().readDirCache();
                    List<String> intended = named.stream().filter(path -> index.getEntry(path) != null && index.getEntry(path).isIntentToAdd()).toList();
                    if (!intended.isEmpty()) {
                        org.eclipse.jgit.api.RmCommand rm = git.rm().setCached(true);
                        intended.forEach(rm::addFilepattern);
                        rm.call();
                    }
                    if (force) {  // as git add -f: a named ignored file (or what a named ignored directory holds) is added too
                        add.setWorkingTreeIterator(new NamedNotIgnored(context.getRepository(), named));
                    }
                    add.call();
                    if (flag) {
                        deletions.call();
                    }
                }
                output.onMessage((remove ? "Removed " : "Added ") + files.size() + " file(s)");
            } catch (GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException | IOException e) {
                throw new ApiException3(e);
            }
        }
    }

    // the working tree, where the named paths and what they hold are not ignored
    private static final class NamedNotIgnored extends org.eclipse.jgit.treewalk.FileTreeIterator {
        private final java.util.Set<String> named;
        private final boolean all;

        NamedNotIgnored(@NotNull Repository repository, @NotNull java.util.Set<String> named) {
            super(repository);
            this.named = named;
            this.all = false;
        }

        private NamedNotIgnored(@NotNull NamedNotIgnored parent, @NotNull File directory, boolean all) {
            super(parent, directory, parent.fs, parent.fileModeStrategy);
            this.named = parent.named;
            this.all = all;
        }

        @Override
        public boolean isEntryIgnored() throws IOException {
            return !all && !named.contains(getEntryPathString()) && super.isEntryIgnored();
        }

        @Override
        protected org.eclipse.jgit.treewalk.AbstractTreeIterator enterSubtree() {
            return new NamedNotIgnored(this, getEntryFile(), all || named.contains(getEntryPathString()));
        }

        @Override
        public org.eclipse.jgit.lib.FileMode getIndexFileMode(org.eclipse.jgit.dircache.DirCacheIterator index) {  // a new file: no executable bit with core.filemode false, as git add
            org.eclipse.jgit.lib.FileMode mode = super.getIndexFileMode(index);
            return index == null && mode == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE && !getOptions().isFileMode() ? org.eclipse.jgit.lib.FileMode.REGULAR_FILE : mode;
        }
    }

    public final class MoveCommand {
        public void execute(@NotNull RepoPath source, @NotNull RepoPath target, @NotNull FetchMode output) throws ApiException3 {
            Repository repository = context.getRepository();
            File from = new File(repository.getWorkTree(), source.getPath());
            File to = new File(repository.getWorkTree(), target.getPath());
            try (Git git = new Git(repository)) {
                repository.lockDirCache().unlock();  // as git mv: a lock left stops it before the file moves
                to.getParentFile().mkdirs();
                org.eclipse.jgit.dircache.DirCacheEntry gitlink = repository.readDirCache().getEntry(source.getPath());
                if (gitlink != null && (gitlink.getFileMode() == org.eclipse.jgit.lib.FileMode.GITLINK || gitlink.isIntentToAdd() || gitlink.isSkipWorkTree())) {
                    // a submodule: git mv also moves its path in .gitmodules and its links to and from .git/modules; an
                    // intent-to-add or skip-worktree entry: JGit cannot write its flags into a moved entry
                    Process move = GitExecutable.setupProcess(new ProcessBuilder(gitPath(), "mv", "--", source.getPath(), target.getPath()))
                            .directory(repository.getWorkTree()).redirectErrorStream(true).start();
                    String moved = new String(move.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                    if (move.waitFor() != 0) {
                        throw new IOException(moved);
                    }
                    output.onMessage("Moved " + source + " to " + target);
                    return;
                }
                if (gitlink != null && gitlink.getStage() != org.eclipse.jgit.dircache.DirCacheEntry.STAGE_0) {  // a conflicting file stays, as git mv refuses it
                    throw new IOException("conflicted, source=" + source.getPath() + ", destination=" + target.getPath());
                }
                try {
                    java.nio.file.Files.move(from.toPath(), to.toPath());
                } catch (java.nio.file.FileAlreadyExistsException e) {  // refused as git mv refuses it (the message was the bare path)
                    throw new IOException("destination exists, source=" + source.getPath() + ", destination=" + target.getPath(), e);
                } catch (java.nio.file.NoSuchFileException e) {  // a file deleted in the working tree, likewise
                    throw new IOException("bad source, source=" + source.getPath() + ", destination=" + target.getPath(), e);
                }
                // as git mv: the index entry moves to the new path (an untracked file stays untracked, changes stay unstaged)
                org.eclipse.jgit.dircache.DirCache before = repository.readDirCache();
                org.eclipse.jgit.dircache.DirCacheEntry entry = before.getEntry(source.getPath());
                org.eclipse.jgit.dircache.DirCacheEntry[] entries = entry != null
                        ? new org.eclipse.jgit.dircache.DirCacheEntry[] {entry} : before.getEntriesWithin(source.getPath());
                git.rm().setCached(true).addFilepattern(source.getPath()).call();
                if (entries.length > 0) {
                    org.eclipse.jgit.dircache.DirCache index = repository.lockDirCache();
                    org.eclipse.jgit.dircache.DirCacheEditor editor = index.editor();
                    for (org.eclipse.jgit.dircache.DirCacheEntry old : entries) {
                        String path = target.getPath() + old.getPathString().substring(source.getPath().length());
                        editor.add(new org.eclipse.jgit.dircache.DirCacheEditor.PathEdit(path) {
                            @Override
                            public void apply(org.eclipse.jgit.dircache.DirCacheEntry moved) {
                                moved.copyMetaData(old);
                            }
                        });
                    }
                    editor.commit();
                }
                output.onMessage("Moved " + source + " to " + target);
            } catch (IOException | GitAPIException | InterruptedException e) {
                throw new ApiException3(e);
            }
        }
    }

    // edits the index of the session's repository
    @NotNull
    public IndexEditor getIndex() {
        return new IndexEditor(context.getRepository());
    }

    // reads files of the session's repository from the index, HEAD or commits
    @NotNull
    public FileContentProvider getFileContentProvider() {
        return new FileContentProvider(context.getRepository());
    }

    // Whether the directory really holds a Git repository.
    public boolean isValid() {
        return context.getRepository().getObjectDatabase().exists();
    }

    @NotNull
    public Info getInfo() {
        return new Info(context.getRepository().getCommonDirectory());
    }

    // All refs of the repository.
    @NotNull
    public List<Ref> getRefState() throws ApiException3 {
        try {
            return context.getRepository().getRefDatabase().getRefs();
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    public Fetcher getFetcher() {
        return new Fetcher();
    }

    // fetches from remotes or plain URLs with explicit refspecs
    @NotNull
    public Fetcher getRemoteFetcher() {
        return new Fetcher();
    }

    // sets refs of the repository
    @NotNull
    public RefUpdater getRefUpdater() {
        return new RefUpdater();
    }

    // checks out branches and commits
    @NotNull
    public Checkout getCheckout() {
        return new Checkout(context);
    }

    // resets the current branch
    @NotNull
    public Reset getReset() {
        return new Reset(context);
    }

    // the configuration of the repository
    @NotNull
    public org.eclipse.jgit.lib.StoredConfig getConfig() {
        return context.getConfig();
    }

    @NotNull
    public TransportClient getTransport() {
        return new TransportClient(context.getRepository());
    }

    @NotNull
    public Commands getCommands() {
        return new Commands();
    }

    // The state of the working tree and HEAD of the session's repository.
    @NotNull
    public WorkingState getWorkingState() {
        return new WorkingState(context.getRepository());
    }

    // The git executable for the work JGit does not do (found on the PATH); its processes run on a pool of daemon threads.
    @NotNull
    public GitExecutable getExecutable() {
        return findExecutable();
    }

    // the git executable of Preferences > Executables, else the one found on the PATH (a GitExecutable without file when there is none)
    @NotNull
    public static GitExecutable findExecutable() {
        com.miratra.norterex.AppSettings settings = AppGlobals.getAppSettings();
        File found = settings != null ? settings.getGitSettings().getExecutable() : null;
        String path = found == null ? System.getenv("PATH") : null;
        if (path != null) {
            String name = System.getProperty("os.name").toLowerCase().startsWith("windows") ? "git.exe" : "git";
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir, name);
                if (candidate.canExecute()) {
                    found = candidate;
                    break;
                }
            }
        }
        return new GitExecutable(found, new AsyncProcessSettings(), ProcessDefaults.DEFAULT, ExecutionListener.DEFAULT);
    }

    // the path of the git executable (see findExecutable); "git" (to be looked up when run) when none was found
    @NotNull
    public String getGitPath() {
        return gitPath();
    }

    @NotNull
    static String gitPath() {
        File file = findExecutable().getFile();
        return file != null ? file.getAbsolutePath() : "git";
    }

    @NotNull
    public Directories getDirectories() {
        return new Directories();
    }

    // Runs the git-flow extension ("git flow <module> <args>") in the repository's working tree.
    @NotNull
    public FlowExecutor getExecutor() {
        return new FlowExecutor();
    }

    // The directories of the session's repository.
    public final class Directories {
        // the root of the working tree
        @NotNull
        public File getRoot() {
            return entry.getDirectory();
        }
    }

    public final class FlowExecutor {
        // the output lines go to output; a failure (exit code other than 0) is thrown
        public void execute(@NotNull String module, @NotNull List<String> args, @NotNull FetchMode output) throws ApiException3 {
            List<String> command = new ArrayList<>();
            command.add(getGitPath());
            command.add("flow");
            command.add(module);
            command.addAll(args);
            try {
                Process process = GitExecutable.setupProcess(new ProcessBuilder(command)).directory(entry.getDirectory()).redirectErrorStream(true).start();
                process.getOutputStream().close();
                try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        output.onMessage(line);
                    }
                }
                int exitCode = process.waitFor();
                if (exitCode != 0) {
                    throw new ApiException3("git flow " + module + " failed (exit code " + exitCode + ").");
                }
            } catch (IOException e) {
                throw new ApiException3("Could not run git flow " + module + ".", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    @Override
    public void close() {
        context.close();
    }

    // What kind of repository this is.
    public static final class Info {
        private final File gitDir;

        Info(File gitDir) {
            this.gitDir = gitDir;
        }

        public boolean matches(@NotNull String type) throws CherryPickParseException {
            return getType().equals(type);
        }

        // whether the repository's type has the capability (e.g. SvnRepository.CAPABILITY)
        public boolean supports(@NotNull String capability) throws CherryPickParseException {
            return matches(capability);
        }

        @NotNull
        public String getType() throws CherryPickParseException {
            try {
                boolean svn = new File(gitDir, "svn").isDirectory()
                        || !RepoContext2.loadConfig(new File(gitDir, "config")).getSubsections("svn-remote").isEmpty();
                return svn ? SvnRepository.TYPE : "git";
            } catch (IOException | ConfigInvalidException e) {
                throw new CherryPickParseException("Could not read the configuration of " + gitDir, e);
            }
        }
    }

    // the session's repository as working tree scans read it
    @NotNull
    public GitRepository getRepositoryPath() {
        return context;
    }

    // the working tree root of the session's repository
    @NotNull
    public File getRootDirectory() {
        return entry.getDirectory();
    }

    // whether the repository exists on disk (a session may be opened for one that does not, e.g. a submodule not cloned)
    public boolean exists() {
        return context.getRepository().getObjectDatabase().exists();
    }

    // opens sessions on other repositories (e.g. the submodules of this one), in the same mode as this one
    @NotNull
    public SessionFactory getSessionFactory() {
        return new SessionFactory();
    }

    public final class SessionFactory {
        // a session on the repository whether it exists or not (see exists())
        @NotNull
        public ClientSession open(@NotNull ProjectEntry2 repository) {
            return new ClientSession(repository, flags & BACKGROUND);
        }
    }

    @NotNull
    public Cloner getCloner() {
        return new Cloner();
    }

    @NotNull
    public SubmoduleRegistry getRegistry() {
        return new SubmoduleRegistry();
    }

    @NotNull
    public StatusRefresh getStatus() {
        return new StatusRefresh();
    }

    // Clones repositories with JGit (e.g. a new submodule into the working tree of this session's repository).
    public final class Cloner {
        // clones source into directory; origin then points to destination, the URL the clone is known by (which
        // may differ from the one it was cloned from); branch: the one to check out, null for the remote's HEAD
        public void clone(@NotNull RemoteSource source, @NotNull RemoteSource destination, @Nullable String branch,
                          @NotNull CloneSettings settings, @NotNull File directory, boolean bare, @NotNull FetchMode output,
                          @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3 {
            progress.setText("Cloning " + source.getUrl());
            org.eclipse.jgit.api.CloneCommand clone = Git.cloneRepository()
                    .setURI(source.getUrl())
                    .setDirectory(directory)
                    .setBare(bare)
                    .setCredentialsProvider(settings.getCredentials())
                    .setProgressMonitor(new org.eclipse.jgit.lib.EmptyProgressMonitor() {
                        @Override
                        public boolean isCancelled() {
                            return cancellation.isCancelled();
                        }
                    });
            if (branch != null) {
                clone.setBranch(branch);
            }
            try (Git git = clone.call()) {
                if (!destination.getUrl().equals(source.getUrl())) {
                    org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
                    config.setString("remote", org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME, "url", destination.getUrl());
                    config.save();
                }
                output.onInfo("Cloned " + source.getUrl() + " into " + directory);
            } catch (GitAPIException | IOException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    // Registers repositories inside the working tree as submodules of this session's repository.
    public final class SubmoduleRegistry {
        // path: the submodule's directory relative to the working tree of root (this session's repository);
        // its origin URL goes to .gitmodules and the repository config, the submodule's commit to the index
        public void register(@NotNull RepoPath path, @NotNull RepoPath root, @NotNull FetchMode output) throws ApiException3 {
            Repository repository = context.getRepository();
            File workTree = repository.getWorkTree();
            String name = path.getPath();
            try (Repository submodule = new FileRepositoryBuilder().setWorkTree(new File(workTree, name)).setMustExist(true).build()) {
                String url = submodule.getConfig().getString("remote", org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME, "url");
                if (url == null) {
                    throw new ApiException3("The repository at '" + name + "' has no remote to register it with.");
                }
                org.eclipse.jgit.storage.file.FileBasedConfig modules = new org.eclipse.jgit.storage.file.FileBasedConfig(
                        new File(workTree, org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES), repository.getFS());
                modules.load();
                modules.setString("submodule", name, "path", name);
                modules.setString("submodule", name, "url", url);
                modules.save();
                org.eclipse.jgit.lib.StoredConfig config = repository.getConfig();
                config.setString("submodule", name, "url", url);
                config.save();
                try (Git git = Git.wrap(repository)) {
                    git.add().addFilepattern(org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES).addFilepattern(name).call();
                }
                output.onInfo("Registered submodule '" + name + "' (" + url + ") in " + (root.isEmpty() ? workTree.getPath() : root.getPath()));
            } catch (GitAPIException | IOException | ConfigInvalidException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    // Reads the status of paths of the working tree again and reports the changed files to the output.
    public final class StatusRefresh {
        // whether the session's repository (still) has an object database
        public boolean isValid() {
            return context.getRepository().getObjectDatabase().exists();
        }

        // recursive: the files below the paths too; untracked: also the files Git does not track yet
        public void refresh(@NotNull List paths, boolean recursive, boolean untracked, @NotNull FetchMode output,
                            @NotNull ProgressListener progress) throws ApiException3 {
            Repository repository = context.getRepository();
            progress.setText("Refreshing");
            org.eclipse.jgit.api.StatusCommand status = Git.wrap(repository).status();
            for (Object path : paths) {
                status.addPath(((RepoPath) path).getPath());
            }
            try {
                org.eclipse.jgit.api.Status result = status.call();
                java.util.Set<String> changed = new java.util.TreeSet<>(result.getUncommittedChanges());
                if (untracked) {
                    changed.addAll(result.getUntracked());
                }
                List<String> files = new ArrayList<>();
                for (String file : changed) {
                    if (recursive || isDirectChild(file, paths)) {
                        files.add(file);
                    }
                }
                output.onFileList(repository.getWorkTree(), files);
            } catch (GitAPIException e) {
                throw new ApiException3(e);
            }
        }

        private boolean isDirectChild(@NotNull String file, @NotNull List paths) {
            for (Object path : paths) {
                String parent = ((RepoPath) path).getPath();
                if (file.equals(parent) || file.startsWith(parent + "/") && file.indexOf('/', parent.length() + 1) < 0) {
                    return true;
                }
            }
            return false;
        }
    }

    // Fetches from remotes with JGit.
    public final class Fetcher {
        // fetches the refspecs (FetchRefSpec) from the remote, named by its name or URL (remote.getName())
        public void fetch(@NotNull BranchConfig remote, @NotNull List specs, boolean prune, boolean allTags,
                          boolean dryRun, int depth, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText("Fetching " + remote.getName());
            List<RefSpec> refSpecs = new ArrayList<>();
            for (Object spec : specs) {
                refSpecs.add(((FetchRefSpec) spec).toRefSpec());
            }
            fetch(remote.getName(), refSpecs, prune, allTags, dryRun, depth, output);
        }

        public void fetch(@NotNull RemoteConfig remote, @Nullable String refSpec, boolean prune, boolean allTags,
                          boolean dryRun, int depth, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText("Fetching " + remote.getName());
            fetch(remote.getName(), refSpec != null ? java.util.Collections.singletonList(new RefSpec(refSpec)) : null, prune, allTags,
                  dryRun, depth, output);
        }

        // fetches the ref from the remote into the ref the remote's fetch refspecs map it to (else only FETCH_HEAD)
        public void fetch(@NotNull RemoteConfig remote, @NotNull BranchRef2 ref, @NotNull FetchMode output, @NotNull ProgressListener progress)
                throws ApiException3 {
            progress.setText("Fetching " + ref.getShortName() + " from " + remote.getName());
            String spec = ref.getName();
            try {
                for (RefSpec fetchSpec : new org.eclipse.jgit.transport.RemoteConfig(getConfig(), remote.getName()).getFetchRefSpecs()) {
                    if (fetchSpec.matchSource(ref.getName())) {
                        spec = "+" + ref.getName() + ":" + fetchSpec.expandFromSource(ref.getName()).getDestination();
                        break;
                    }
                }
            } catch (java.net.URISyntaxException e) {
                throw new ApiException3(e);
            }
            fetch(remote.getName(), java.util.Collections.singletonList(new RefSpec(spec)), false, false, false, 0, output);
        }

        // fetches from the remote (name or URL) with the refspecs (null: the remote's configured ones); depth 0: in full
        private void fetch(@NotNull String remote, @Nullable List<RefSpec> refSpecs, boolean prune, boolean allTags,
                           boolean dryRun, int depth, @NotNull FetchMode output) throws ApiException3 {
            FetchCommand fetch = Git.wrap(context.getRepository()).fetch()
                    .setRemote(remote)
                    .setDryRun(dryRun);
            if (prune) {  // else fetch.prune and remote.*.prune decide, as for git fetch without --prune
                fetch.setRemoveDeletedRefs(true);
            }
            if (allTags) {
                fetch.setTagOpt(TagOpt.FETCH_TAGS);
            }
            if (refSpecs != null) {
                fetch.setRefSpecs(refSpecs);
            }
            if (depth > 0) {
                fetch.setDepth(depth);
            }
            try {
                FetchResult result = fetch.call();
                if (!result.getMessages().isEmpty()) {
                    output.onMessage(result.getMessages());
                }
            } catch (GitAPIException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    // Sets refs of the repository with JGit.
    public final class RefUpdater {
        // removes the ref (e.g. the local ref of a pull request that is done); output is told the result
        public void update(@NotNull BranchRef2 ref, @NotNull FetchMode output) throws ApiException3 {
            try {
                org.eclipse.jgit.lib.RefUpdate update = context.getRepository().updateRef(ref.getName());
                update.setForceUpdate(true);
                org.eclipse.jgit.lib.RefUpdate.Result result = update.delete();
                output.onMessage(ref.getName() + ": " + result);
            } catch (IOException e) {
                throw new ApiException3(e);
            }
        }

        // points ref at id; expected: the id the ref must have now (null: any); output is told the result
        public void update(@NotNull BranchRef2 ref, @NotNull GitObjectId id, @Nullable GitObjectId expected, @NotNull FetchMode output) throws ApiException3 {
            try {
                org.eclipse.jgit.lib.RefUpdate update = context.getRepository().updateRef(ref.getName());
                update.setNewObjectId(ObjectIds.toHash(id));
                if (expected != null) {
                    update.setExpectedOldObjectId(ObjectIds.toHash(expected));
                }
                update.setForceUpdate(expected == null);
                update.setRefLogMessage("update " + ref.getName(), false);
                org.eclipse.jgit.lib.RefUpdate.Result result = update.update();
                switch (result) {
                    case NEW:
                    case FORCED:
                    case FAST_FORWARD:
                    case NO_CHANGE:
                        output.onMessage(ref.getName() + ": " + result);
                        break;
                    default:
                        output.onError(ref.getName() + ": " + result);
                        throw new ApiException3("Could not update " + ref.getName() + " (" + result + ").");
                }
            } catch (IOException e) {
                throw new ApiException3(e);
            }
        }
    }

    // Operations run with the git command line.
    public final class Commands {
        public void rebase(@NotNull RefLabel upstream, @Nullable Boolean rebaseMerges, @NotNull Consumer<Map> environment,
                           @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            List<String> command = new ArrayList<>();
            command.add(gitPath());
            command.add("rebase");
            command.add("-i");
            if (rebaseMerges != null) {
                command.add(rebaseMerges ? "--rebase-merges" : "--no-rebase-merges");
            }
            command.add(upstream.getName());
            progress.setText("Rebasing onto " + upstream.getName());
            ProcessBuilder builder = GitExecutable.setupProcess(new ProcessBuilder(command))
                    .directory(context.getRepository().getWorkTree())
                    .redirectErrorStream(true);
            Map<String, String> env = new HashMap<>();
            environment.accept(env);
            builder.environment().putAll(env);
            try {
                Process process = builder.start();
                process.getOutputStream().close();
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        output.onMessage(line);
                        text.append(line).append('\n');
                    }
                }
                int exitCode = process.waitFor();
                output.onFinished();
                if (exitCode != 0) {
                    throw new ApiException3("git rebase failed (exit code " + exitCode + ")", text.toString());
                }
            } catch (IOException e) {
                throw new ApiException3(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ApiException3(e);
            }
        }
    }
}
