package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An opened Git repository (JGit) and the configuration files around it.
public final class RepoContext2 implements GitRepository, FileContext, UserContext, ConfigHolder {
    private final Repository repository;
    @Nullable
    private RepoStatus status;

    public RepoContext2(@NotNull Repository repository) {
        this.repository = repository;
    }

    // The user's global configuration (~/.gitconfig), loaded.
    @NotNull
    public static FileBasedConfig loadUserConfig(@NotNull FS fs) throws IOException, ConfigInvalidException {
        FileBasedConfig config = SystemReader.getInstance().openUserConfig(null, fs);
        config.load();
        return config;
    }

    @NotNull
    public static FileBasedConfig loadConfig(@NotNull File file) throws IOException, ConfigInvalidException {
        FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
        config.load();
        return config;
    }

    @NotNull
    public static RepositoryState getState(@NotNull RepoContext2 context) {
        return context.repository.getRepositoryState();
    }

    // Reads the repository's index for a while of use; null if load is false or the index cannot be read.
    @Nullable
    public ContextLease lease(boolean load) {
        if (!load) {
            return null;
        }
        try {
            return new ContextLease(RepoContext.read(repository));
        } catch (IOException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository has no index
            return null;
        }
    }

    // the tasks working with the repository (acquire/release)
    private final java.util.concurrent.atomic.AtomicInteger users = new java.util.concurrent.atomic.AtomicInteger();

    // a task starts working with the repository; paired with release()
    public void acquire() {
        users.incrementAndGet();
    }

    // the task is done with the repository: the last one closes it
    public void release() {
        if (users.decrementAndGet() == 0) {
            repository.close();
        }
    }

    // the commits reachable from the commit, newest first
    @NotNull
    public CommitHistory getLog(@NotNull GitObjectId commit) throws ApiException3 {
        java.util.List<GitObjectId> entries = new java.util.ArrayList<>();
        try (RevWalk walk = new RevWalk(repository)) {
            walk.markStart(walk.parseCommit(ObjectIds.toHash(commit)));
            for (org.eclipse.jgit.revwalk.RevCommit revCommit : walk) {
                entries.add(ObjectIds.of(revCommit));
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return new CommitHistory(entries);
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    // the configuration of the repository (as getConfig)
    @NotNull
    public StoredConfig getStoredConfig() {
        return getConfig();
    }

    // whether the repository has the commit (as containsCommit)
    public boolean contains(@NotNull GitObjectId commit) {
        return containsCommit(commit);
    }

    // Writes a commit of tree with the parents, author, committer and message into the repository; its id.
    @NotNull
    public static GitObjectId commit(@NotNull GitObjectId tree, @NotNull java.util.List<GitObjectId> parents, @NotNull Tag author,
                                   @NotNull Tag committer, @NotNull String message, @NotNull RepoContext2 repo) throws ApiException3 {
        org.eclipse.jgit.lib.CommitBuilder builder = new org.eclipse.jgit.lib.CommitBuilder();
        builder.setTreeId(ObjectIds.toHash(tree));
        ObjectId[] parentIds = new ObjectId[parents.size()];
        for (int i = 0; i < parentIds.length; i++) {
            parentIds[i] = ObjectIds.toHash(parents.get(i));
        }
        builder.setParentIds(parentIds);
        builder.setAuthor(toIdent(author));
        builder.setCommitter(toIdent(committer));
        builder.setMessage(message);
        try (org.eclipse.jgit.lib.ObjectInserter inserter = repo.repository.newObjectInserter()) {
            ObjectId id = inserter.insert(builder);
            inserter.flush();
            return ObjectIds.of(id);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    private static org.eclipse.jgit.lib.PersonIdent toIdent(@NotNull Tag person) {
        String name = person.getTagger() != null ? person.getTagger() : person.getName();
        String email = person.getEmail() != null ? person.getEmail() : "";
        java.util.Date date = person.getDate() != null ? person.getDate() : new java.util.Date();
        return new org.eclipse.jgit.lib.PersonIdent(name, email, date, person.getZone() != null ? person.getZone() : java.util.TimeZone.getDefault());
    }

    @NotNull
    public StoredConfig getConfig() {
        return repository.getConfig();
    }

    // the Git user of the repository (user.name of its configuration, including the global one)
    @Nullable
    @Override
    public String getUserName() {
        return repository.getConfig().getString("user", null, "name");
    }

    // user.email of the repository's configuration
    @Nullable
    public String getUserEmail() {
        return repository.getConfig().getString("user", null, "email");
    }

    // the .git directory (as JGit's Repository.getDirectory())
    @NotNull
    public File getDirectory() {
        return repository.getDirectory();
    }

    @NotNull
    public File getGitDirectory() {
        return repository.getDirectory();
    }

    // the working tree (the Git directory of a bare repository)
    @Override
    @NotNull
    public File getFile() {
        return repository.isBare() ? repository.getDirectory() : repository.getWorkTree();
    }

    @NotNull
    public File getGitDir() {
        return repository.getDirectory();
    }

    // whether the repository has a working tree and its .git directory still exists
    public boolean isValid() {
        return !repository.isBare() && repository.getDirectory().isDirectory();
    }

    // the working tree
    @NotNull
    public File getRepoDir() {
        return repository.getWorkTree();
    }

    @NotNull
    public FS getFs() {
        return repository.getFS();
    }

    // whether the repository exists on disk and can be read
    public boolean isLoaded() {
        return repository.getObjectDatabase().exists();
    }

    // the repository as a known entry; with load, its index is read too (null if it cannot be read)
    @Nullable
    public RepoEntry lookup(boolean load) {
        File file = getFile();
        if (!load) {
            return new RepoEntry(file.getName(), null);
        }
        ContextLease lease = lease(true);
        return lease != null ? new RepoEntry(file.getName(), lease.getContext()) : null;
    }

    // the canonical form of the file, its absolute form if that cannot be determined
    @NotNull
    public static File getCanonical(@NotNull File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    // the working tree a core.worktree value of the Git directory denotes (relative values are relative to it)
    @NotNull
    public static File resolveWorkTree(@NotNull File gitDir, @NotNull String value) throws IOException {
        File worktree = new File(value);
        return (worktree.isAbsolute() ? worktree : new File(gitDir, value)).getCanonicalFile();
    }

    @NotNull
    public GitObjectId resolveCommit(@NotNull BranchRef2 ref) throws ApiException3 {
        return resolveCommit(ref.getName());
    }

    // the ref database of the repository
    @NotNull
    public org.eclipse.jgit.lib.RefDatabase getRefStore() {
        return repository.getRefDatabase();
    }

    @NotNull
    public GitObjectId resolveCommit(@NotNull String revision) throws ApiException3 {
        ObjectId id;
        try {
            id = repository.resolve(revision + "^{commit}");
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        if (id == null) {
            throw new ApiException3("Unknown commit " + revision);
        }
        return ObjectIds.of(id);
    }

    @NotNull
    public CommitDescriptor readCommit(@NotNull GitObjectId commit) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            return new CommitDescriptor(walk.parseCommit(ObjectId.fromString(commit.getName())));
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the commit with the id; null when the repository does not have it
    @Nullable
    public CommitDescriptor findCommit(@NotNull GitObjectId commit) {
        try (RevWalk walk = new RevWalk(repository)) {
            return new CommitDescriptor(walk.parseCommit(ObjectId.fromString(commit.getName())));
        } catch (IOException e) {
            return null;
        }
    }

    // The commit HEAD points to; null in a repository without commits.
    @Nullable
    public GitObjectId getHeadCommit() {
        return resolveOrNull(Constants.HEAD);
    }

    // The commit of the default branch (master or main), used when HEAD cannot be resolved.
    @Nullable
    public GitObjectId getDefaultCommit() {
        GitObjectId id = resolveOrNull(Constants.R_HEADS + Constants.MASTER);
        return id != null ? id : resolveOrNull(Constants.R_HEADS + "main");
    }

    @Nullable
    public GitObjectId resolveLabel(@NotNull RefLabel label) {
        return resolveOrNull(label.getName());
    }

    // the commit the ref points to; null if it does not exist
    @Nullable
    public GitObjectId resolve(@NotNull BranchRef2 ref) {
        return resolveOrNull(ref.getName());
    }

    // the commit a branch (or other ref) points to; null if it does not exist
    @Nullable
    public GitObjectId resolve(@NotNull Branch branch) {
        return resolveOrNull(branch.getFullName());
    }

    // the commit of the branch the current branch tracks (branch.<name>.remote/merge); null when none
    @Nullable
    public GitObjectId resolveUpstream() {
        Branch current = getCurrentBranch();
        if (current == null) {
            return null;
        }
        String tracking = new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), Repository.shortenRefName(current.getFullName())).getTrackingBranch();
        return tracking != null ? resolveOrNull(tracking) : null;
    }

    // the commits of a merge in progress (MERGE_HEAD), with HEAD first if includeHead; empty when none
    @NotNull
    public java.util.List<GitObjectId> getMergeHeads(boolean includeHead) {
        java.util.List<GitObjectId> ids = new java.util.ArrayList<>();
        try {
            java.util.List<ObjectId> heads = repository.isBare() ? null : repository.readMergeHeads();
            if (heads != null && !heads.isEmpty()) {
                GitObjectId head = getHeadCommit();
                if (includeHead && head != null) {
                    ids.add(head);
                }
                for (ObjectId id : heads) {
                    ids.add(ObjectIds.of(id));
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return ids;
    }

    // the commit the revision (e.g. an id or a ref name) names; fails when there is none
    @NotNull
    public GitObjectId lookup(@NotNull String revision) {
        GitObjectId id = resolveOrNull(revision);
        if (id == null) {
            throw new ApiException3("Commit '" + revision + "' not found.");
        }
        return id;
    }

    // the graph style the repository's configuration sets; null when it sets none
    @Nullable
    public StyleOverride getStyleOverride() {
        return StyleOverride.read(getConfig());
    }

    // the commit a cherry-pick or revert in progress applies; null when none
    @Nullable
    public GitObjectId getWorkingCommitId() {
        for (String name : WorkingStatus.HEAD_FILES) {
            GitObjectId id = readObjectIdFile(new File(repository.getDirectory(), name), repository);
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    // the commit id written in a file of the git directory (e.g. rebase-merge/amend); null when missing or invalid
    @Nullable
    public static GitObjectId readObjectIdFile(@NotNull File file, @NotNull Repository repository) {
        try {
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
            return ObjectId.isId(text) ? ObjectIds.of(ObjectId.fromString(text)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // the ref of the branch HEAD is on (refs/heads/...); null if HEAD is detached
    @Nullable
    public BranchRef2 getHeadRef() {
        try {
            String name = repository.getFullBranch();
            return name != null && name.startsWith(Constants.R_HEADS) ? new BranchRef2(name) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the branch HEAD is on with its commit; null if HEAD is detached or the branch has no commit yet
    @Nullable
    public HeadRef getHeadEntry() {
        BranchRef2 branch = getHeadRef();
        GitObjectId commit = getHeadCommit();
        return branch != null && commit != null ? new HeadRef(branch, commit) : null;
    }

    // the branch HEAD is on; null if HEAD is detached
    @Nullable
    public Branch getCurrentBranch() {
        try {
            String name = repository.getFullBranch();
            return name != null && name.startsWith(Constants.R_HEADS) ? Branch.of(name) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the commit message Git prepared for the next commit (.git/MERGE_MSG, e.g. of a merge or cherry-pick); "" if none
    @NotNull
    public String readMessage() throws ApiException3 {
        try {
            String message = repository.readMergeCommitMsg();
            return message != null ? message : "";
        } catch (IOException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository has no working tree
            throw new ApiException3(e);
        }
    }

    public void writeMessage(@NotNull String message) throws ApiException3 {
        try {
            repository.writeMergeCommitMsg(message);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the commit with the id read with the walk; null if the repository has no such commit
    @Nullable
    public static org.eclipse.jgit.revwalk.RevCommit findCommit(@NotNull RevWalk walk, @NotNull org.eclipse.jgit.lib.AnyObjectId id)
            throws IOException {
        try {
            return walk.parseCommit(id);
        } catch (org.eclipse.jgit.errors.MissingObjectException e) {
            return null;
        }
    }

    // True while the repository has no commit yet.
    public boolean isInitial() {
        return getHeadCommit() == null;
    }

    @Nullable
    private GitObjectId resolveOrNull(@NotNull String revision) {
        try {
            ObjectId id = repository.resolve(revision + "^{commit}");
            return id != null ? ObjectIds.of(id) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // the changed files as scanned last; rescan scans the working tree and Index again (null: never scanned)
    @Nullable
    public RepoStatus getStatus(boolean rescan) throws ApiException3 {
        if (rescan) {
            status = new RepoStatus(StatusTree.create(PathFilter.of(java.util.List.of(RepoPath.ROOT)), this, () -> false));
        }
        return status;
    }

    void close() {
        repository.close();
    }

    // the repository of the administration directory (read with the file system)
    @NotNull
    public static RepoContext2 open(@NotNull File gitDir, @NotNull FS fs) {
        try {
            return new RepoContext2(new FileRepositoryBuilder().setGitDir(gitDir).setFS(fs).setMustExist(true).build());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the SVN URL the repository was cloned from (git-svn's svn-remote.svn.url), null for plain Git repositories
    @Nullable
    public String getRemote() {
        return getConfig().getString("svn-remote", "svn", "url");
    }

    // the commit HEAD records for the submodule at path (its gitlink), null when there is none
    @Nullable
    public GitObjectId headOf(@NotNull RepoPath path) {
        try {
            ObjectId tree = repository.resolve(Constants.HEAD + "^{tree}");
            org.eclipse.jgit.treewalk.TreeWalk walk = tree != null ? org.eclipse.jgit.treewalk.TreeWalk.forPath(repository, path.getPath(), tree) : null;
            if (walk == null) {
                return null;
            }
            try {
                return walk.getFileMode(0) == org.eclipse.jgit.lib.FileMode.GITLINK ? ObjectIds.of(walk.getObjectId(0)) : null;
            } finally {
                walk.close();
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @Override
    @NotNull
    public RepositoryLayout getLayout() {
        return new RepositoryLayout(repository);
    }

    // Where Git keeps the repositories of submodules, relative to the working tree root.
    public static final RepoPath MODULES_DIR = RepoPath.of(".git/modules");

    // The directory is a working tree root (has a .git directory or file) or a Git directory itself other than a .git directory.
    public static boolean isRepository(@Nullable File dir, @NotNull FS fs) {
        if (dir == null) {
            return false;
        }
        File dotGit = new File(dir, Constants.DOT_GIT);
        return dotGit.isFile() || org.eclipse.jgit.lib.RepositoryCache.FileKey.isGitRepository(dotGit, fs)
                || !Constants.DOT_GIT.equals(dir.getName()) && org.eclipse.jgit.lib.RepositoryCache.FileKey.isGitRepository(dir, fs);
    }

    // The closest directory at or above the file that is a repository (see isRepository), or null.
    @Nullable
    public static File findRepositoryRoot(@NotNull File file, @NotNull FS fs) {
        for (File dir = file.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (isRepository(dir, fs)) {
                return dir;
            }
        }
        return null;
    }

    private CommitDispatcher dispatcher;

    // the commit query dispatcher of this repository, created on first use
    @NotNull
    public static synchronized CommitDispatcher getDispatcher(@NotNull RepoContext2 context) {
        if (context.dispatcher == null) {
            context.dispatcher = createDispatcher(context);
        }
        return context.dispatcher;
    }

    // a new commit query dispatcher for the repository (to be initialized by the caller)
    @NotNull
    public static CommitDispatcher createDispatcher(@NotNull RepoContext2 context) {
        return new CommitDispatcher(context.getRepository());
    }

    // all refs of the repository, with HEAD
    @NotNull
    public java.util.List<org.eclipse.jgit.lib.Ref> getRefList() throws ApiException3 {
        try {
            java.util.List<org.eclipse.jgit.lib.Ref> refs = new java.util.ArrayList<>(repository.getRefDatabase().getRefs());
            org.eclipse.jgit.lib.Ref head = repository.exactRef(org.eclipse.jgit.lib.Constants.HEAD);
            if (head != null && refs.stream().noneMatch(r -> r.getName().equals(org.eclipse.jgit.lib.Constants.HEAD))) {
                refs.add(head);
            }
            return refs;
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the git-flow naming scheme of the repository's config; reload: the config file is read anew first
    @NotNull
    public RefFilter getFilter(boolean reload) throws ApiException3 {
        StoredConfig config = repository.getConfig();
        if (reload) {
            try {
                config.load();
            } catch (IOException | ConfigInvalidException e) {
                throw new ApiException3(e);
            }
        }
        return RefFilter.load(config, getRefList());
    }

    // all refs of the repository, with HEAD
    @NotNull
    public java.util.List<org.eclipse.jgit.lib.Ref> getRefs() throws ApiException3 {
        return getRefList();
    }

    // The name of the administration directory of a working tree (.git), as a path.
    public static final RepoPath GIT_DIR = RepoPath.of(Constants.DOT_GIT);

    // the key under which the repository of a working tree (or .git directory) is registered in the RepositoryRegistry
    @NotNull
    public static org.eclipse.jgit.lib.RepositoryCache.FileKey keyOf(@NotNull File location) {
        File gitDir = org.eclipse.jgit.lib.RepositoryCache.FileKey.resolve(location, FS.DETECTED);
        return org.eclipse.jgit.lib.RepositoryCache.FileKey.exact(gitDir != null ? gitDir : getMetaDir(location), FS.DETECTED);
    }

    // the administration directory (.git, or the one a .git file points to) of a working tree
    @NotNull
    public static File getMetaDir(@NotNull File workTree) {
        try {
            FileRepositoryBuilder builder = new FileRepositoryBuilder().setWorkTree(workTree);
            builder.setup();
            return builder.getGitDir();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // a builder of the repository of the working tree, or of the folder itself when it is a bare repository
    @NotNull
    static FileRepositoryBuilder builderOf(@NotNull File dir) {
        FileRepositoryBuilder builder = new FileRepositoryBuilder() {
            @Override
            protected void setupWorkTree() throws IOException {  // no working tree but core.worktree, as git (JGit: the parent)
                if (getWorkTree() == null && getConfig().getString("core", null, "worktree") == null) {
                    setBare();
                }
                super.setupWorkTree();
            }
        };
        return new File(dir, Constants.DOT_GIT).exists() || !org.eclipse.jgit.lib.RepositoryCache.FileKey.isGitRepository(dir, FS.DETECTED) ? builder.setWorkTree(dir) : builder.setGitDir(dir);
    }

    // opens the repository of the working tree
    @NotNull
    public static RepoContext2 of(@NotNull File workTree) {
        try {
            return new RepoContext2(builderOf(workTree).setFS(fsOf(workTree)).setMustExist(true).build());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the file system of a working tree's repository: a relative path of its configuration (core.excludesFile) is read
    // at the top of the working tree, as git reads it, not in the program's own folder (JGit)
    @NotNull
    static FS fsOf(@NotNull File workTree) {
        return new org.eclipse.jgit.util.FS_POSIX(FS.DETECTED) {
            @Override
            public File resolve(File dir, String name) {
                return super.resolve(dir != null ? dir : workTree, name);
            }

            @Override
            public File findHook(Repository repository, String name) {  // core.hooksPath ~/...: in the home directory, as git's
                String on = StackWalker.getInstance().walk(s -> s.map(StackWalker.StackFrame::getClassName).toList()).toString();
                if (on.contains("api.MergeCommand") ? name.equals("post-commit") : on.contains("api.RevertCommand") && !name.equals("post-commit")) {
                    return null;  // the hooks of git merge (pre-merge-commit) and git revert (post-commit only)
                }
                name = on.contains("api.MergeCommand") && name.equals("pre-commit") ? "pre-merge-commit" : name;
                String path = repository.getConfig().getString("core", null, "hooksPath");
                File hook = path != null && path.startsWith("~/") ? new File(userHome(), path.substring(2) + "/" + name) : null;
                return hook == null ? super.findHook(repository, name) : hook.canExecute() ? hook : null;
            }
        };
    }

    // The administration directory of the working tree: its .git directory, or the directory a .git file
    // ("gitdir: ...") points to; null when there is none.
    @Nullable
    public static File getAdminDirectory(@NotNull File workTree) {
        try {
            return readAdminDirectory(workTree);
        } catch (IOException e) {
            return null;
        }
    }

    // Git.open of the working tree, also of one whose .git is a file (a submodule, a separate git dir), which Git.open
    // does not follow; closing the Git closes its repository
    @NotNull
    public static org.eclipse.jgit.api.Git openGit(@NotNull File directory) throws IOException {
        if (!new File(directory, Constants.DOT_GIT).isFile()) {
            try {
                return org.eclipse.jgit.api.Git.open(directory, fsOf(directory));
            } catch (IllegalArgumentException e) {  // an invalid config: fails as the other open does
                throw new IOException(e.getMessage(), e);
            }
        }
        Repository repository = new FileRepositoryBuilder().setWorkTree(directory).setFS(fsOf(directory)).setMustExist(true).build();
        return new org.eclipse.jgit.api.Git(repository) {
            @Override
            public void close() {
                repository.close();
            }
        };
    }

    // like getAdminDirectory, but fails when the .git file cannot be read
    @Nullable
    static File readAdminDirectory(@NotNull File workTree) throws IOException {
        File dotGit = new File(workTree, Constants.DOT_GIT);
        if (dotGit.isDirectory()) {
            return dotGit;
        }
        if (!dotGit.isFile()) {
            return null;
        }
        String content = new String(Files.readAllBytes(dotGit.toPath()), StandardCharsets.UTF_8).trim();
        if (!content.startsWith("gitdir:")) {
            return null;
        }
        File dir = new File(content.substring("gitdir:".length()).trim());
        return dir.isAbsolute() ? dir : new File(workTree, dir.getPath());
    }

    // Whether a Git command is working on the repository of the working tree right now (it holds the index
    // lock; with includeHeadLock also the HEAD lock), so a refresh should wait.
    public static boolean isRepositoryInProgress(@NotNull File workTree, boolean includeHeadLock, @NotNull FS fs) {
        File admin = getAdminDirectory(workTree);
        if (admin == null) {
            if (!org.eclipse.jgit.lib.RepositoryCache.FileKey.isGitRepository(workTree, fs)) {
                return false;
            }
            admin = workTree;
        }
        return new File(admin, "index.lock").exists() || includeHeadLock && new File(admin, "HEAD.lock").exists();
    }

    // the commit HEAD points to; null in a repository without commits
    @Nullable
    public GitObjectId getHead() {
        return getHeadCommit();
    }

    // the branch HEAD is on; null when HEAD is detached or cannot be read
    @Nullable
    public BranchRef2 getHeadBranch() {
        try {
            Ref head = repository.exactRef(Constants.HEAD);
            if (head == null || !head.isSymbolic()) {
                return null;
            }
            return new BranchRef2(head.getTarget().getName());
        } catch (IOException e) {
            return null;
        }
    }

    // the commit the ref points to; null when it does not exist
    @Nullable
    public GitObjectId getObjectId(@NotNull BranchRef2 ref) {
        return resolveOrNull(ref.getName());
    }

    // the tip commit of the branch (as getObjectId)
    @Nullable
    public GitObjectId getTip(@NotNull BranchRef2 ref) {
        return getObjectId(ref);
    }

    // the current branch (as getHeadBranch); null when HEAD is detached
    @Nullable
    public BranchRef2 getCurrentRef() {
        return getHeadBranch();
    }

    // whether the repository has the commit
    public boolean hasCommit(@NotNull GitObjectId commit) {
        try (RevWalk walk = new RevWalk(repository)) {
            walk.parseCommit(ObjectId.fromString(commit.getName()));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // the data of a commit of the repository
    @NotNull
    public CommitDescriptor getDescriptor(@NotNull GitObjectId commit) {
        try (RevWalk walk = new RevWalk(repository)) {
            return new CommitDescriptor(walk.parseCommit(ObjectId.fromString(commit.getName())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // whether the repository has the commit (or any object with the id)
    public boolean containsCommit(@NotNull GitObjectId commit) {
        try {
            return repository.getObjectDatabase().has(ObjectId.fromString(commit.getName()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    public CommitDescriptor getCommit(@NotNull GitObjectId commit) {
        return getDescriptor(commit);
    }

    public boolean has(@NotNull GitObjectId commit) {
        return hasCommit(commit);
    }

    // the data of a commit of the repository (as getDescriptor)
    @NotNull
    public CommitDescriptor getRepository(@NotNull GitObjectId commit) {
        return getDescriptor(commit);
    }

    // the user the repository commits as (user.name, user.email of its configuration); null if no name is set
    @Nullable
    public Tag getTag() {
        StoredConfig config = repository.getConfig();
        String name = config.getString("user", null, "name");
        return name == null ? null : new Tag(name, name, null, config.getString("user", null, "email"));
    }

    // the tree of the HEAD commit; null in a repository without commits
    @Nullable
    public ObjectId getHeadTree() {
        try {
            return repository.resolve(Constants.HEAD + "^{tree}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the encoding of the repository's text files (gui.encoding); null if not configured
    @Nullable
    public String getEncoding() {
        return repository.getConfig().getString("gui", null, "encoding");
    }

    // the encoding used when none is configured: the platform's
    @NotNull
    public String getFallbackEncoding() {
        return java.nio.charset.Charset.defaultCharset().name();
    }
}
