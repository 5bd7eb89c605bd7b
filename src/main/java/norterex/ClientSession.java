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
            FileRepositoryBuilder builder = new FileRepositoryBuilder().setWorkTree(dir);
            if (gitDir.isFile()) {
                builder.readEnvironment().findGitDir(dir);
            } else {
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

    @NotNull
    public RepoContext2 getContext() {
        return context;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return context;
    }

    @NotNull
    public RepoContext2 getRepoContext() {
        return context;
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

    @NotNull
    public CommitOps getCommitCommand() {
        return new CommitOps();
    }

    // the state of the working tree as a whole
    @NotNull
    public RepoStatus getRepoStatus() throws ApiException3 {
        try (Git git = new Git(context.getRepository())) {
            return new RepoStatus(git.status().call());
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // Which kinds of changes the working tree has (DIRTY: any uncommitted change).
    public static final class RepoStatus {
        private final org.eclipse.jgit.api.Status status;

        RepoStatus(@NotNull org.eclipse.jgit.api.Status status) {
            this.status = status;
        }

        public boolean has(@NotNull WorkingTreeState state) {
            switch (state) {
                case DIRTY:
                    return status.hasUncommittedChanges() || !status.getUntracked().isEmpty();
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
        // mainlineParent picks a merge commit relative to that parent (1-based); conflicts are reported to the listener
        public void pick(@NotNull ObjectId2 commit, @Nullable Integer mainlineParent, boolean recordOrigin, boolean noCommit, boolean allowEmpty,
                         @NotNull FetchCallback listener) throws ApiException3 {
            try (Git git = new Git(context.getRepository())) {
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
                    String message = context.readCommit(Assertions.notNull(context.getHeadCommit())).getMessage().trim();
                    git.commit().setAmend(true).setMessage(message + "\n\n(cherry picked from commit " + commit.getName() + ")").call();
                }
                listener.getMode().onFinished();
            } catch (GitAPIException e) {
                throw new ApiException3(e);
            }
        }
    }

    // Creates and amends commits (JGit).
    public final class CommitOps {
        // commits the index (with paths: only those files), optionally amending HEAD, as the given author (null: the configured user)
        public void commit(@Nullable String message, boolean amend, boolean all, boolean allowEmpty, boolean noVerify, boolean signOff,
                           @Nullable Tag author, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(amend ? "Amending commit" : "Committing");
            try (Git git = new Git(context.getRepository())) {
                org.eclipse.jgit.api.CommitCommand command = git.commit().setAmend(amend).setAll(all).setAllowEmpty(allowEmpty).setNoVerify(noVerify);
                if (message == null) {
                    // the message git prepared (e.g. of a cherry-pick), else that of the amended commit
                    message = context.getRepository().readMergeCommitMsg();
                    if (message == null && amend) {
                        message = context.readCommit(Assertions.notNull(context.getHeadCommit())).getMessage();
                    }
                }
                if (signOff) {
                    org.eclipse.jgit.lib.PersonIdent user = new org.eclipse.jgit.lib.PersonIdent(context.getRepository());
                    message = (message != null ? message.trim() : "") + "\n\nSigned-off-by: " + user.getName() + " <" + user.getEmailAddress() + ">";
                }
                command.setMessage(message);
                if (author != null) {
                    command.setAuthor(new org.eclipse.jgit.lib.PersonIdent(Assertions.notNull(author.getTagger()), Assertions.notNull(author.getEmail()),
                                                                           Assertions.notNull(author.getDate()), java.util.TimeZone.getDefault()));
                }
                output.onMessage("Committed " + command.call().getId().abbreviate(7).name());
                output.onFinished();
            } catch (GitAPIException | IOException e) {
                throw new ApiException3(e);
            }
        }

        // commits only the given files (RepoPaths) with the message
        public void execute(@NotNull List files, @NotNull String message, boolean amend, boolean noVerify, boolean allowEmpty,
                            @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText(amend ? "Amending commit" : "Committing");
            try (Git git = new Git(context.getRepository())) {
                org.eclipse.jgit.api.CommitCommand command = git.commit().setMessage(message).setAmend(amend).setNoVerify(noVerify).setAllowEmpty(allowEmpty);
                for (RepoPath path : (List<RepoPath>) files) {
                    command.setOnly(path.getPath());
                }
                output.onMessage("Committed " + command.call().getId().abbreviate(7).name());
                output.onFinished();
            } catch (GitAPIException e) {
                throw new ApiException3(e);
            }
        }

        // replaces the message of the HEAD commit by subject and body
        public void reword(@NotNull String subject, @Nullable String body, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            String message = body != null && !body.isEmpty() ? subject + "\n\n" + body : subject;
            commit(message, true, false, true, false, false, null, output, progress);
        }
    }

    // Adds files to the index, or removes them (from the index and, unless cached, the working tree).
    public final class FileCommand {
        private final boolean remove;

        FileCommand(boolean remove) {
            this.remove = remove;
        }

        // add: flag also stages the deletion of files that are gone; remove: flag keeps the files in the working tree (cached)
        public void execute(@NotNull List files, boolean flag, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            execute(files, flag, false, output, progress);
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
                    for (RepoPath path : (List<RepoPath>) files) {
                        add.addFilepattern(path.getPath());
                        deletions.addFilepattern(path.getPath());
                    }
                    add.call();
                    if (flag) {
                        deletions.call();
                    }
                }
                output.onMessage((remove ? "Removed " : "Added ") + files.size() + " file(s)");
            } catch (GitAPIException e) {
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
        return new Info(context.getGitDirectory());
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
        File found = null;
        String path = System.getenv("PATH");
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

    // Fetches from remotes with JGit.
    public final class Fetcher {
        public void fetch(@NotNull RemoteConfig remote, @Nullable String refSpec, boolean prune, boolean allTags,
                          boolean dryRun, int depth, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText("Fetching " + remote.getName());
            FetchCommand fetch = Git.wrap(context.getRepository()).fetch()
                    .setRemote(remote.getName())
                    .setRemoveDeletedRefs(prune)
                    .setDryRun(dryRun);
            if (allTags) {
                fetch.setTagOpt(TagOpt.FETCH_TAGS);
            }
            if (refSpec != null) {
                fetch.setRefSpecs(new RefSpec(refSpec));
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

    // Operations run with the git command line.
    public final class Commands {
        public void rebase(@NotNull RefLabel upstream, @Nullable Boolean rebaseMerges, @NotNull Consumer<Map> environment,
                           @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            List<String> command = new ArrayList<>();
            command.add("git");
            command.add("rebase");
            command.add("-i");
            if (rebaseMerges != null) {
                command.add(rebaseMerges ? "--rebase-merges" : "--no-rebase-merges");
            }
            command.add(upstream.getName());
            progress.setText("Rebasing onto " + upstream.getName());
            ProcessBuilder builder = new ProcessBuilder(command)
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
