package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An open session on a repository root, closed after use (try-with-resources); a ClientSession that also
// knows its root entry.
public class RepoHandle extends ClientSession {

    public RepoHandle(@NotNull ProjectEntry2 entry) {
        super(entry);
    }

    public RepoHandle(@NotNull ProjectEntry2 entry, int flags) {
        super(entry, flags);
    }

    // The repository root this handle was opened for.
    @NotNull
    public ProjectEntry2 getRoot() {
        return getEntry();
    }

    @NotNull
    public RepoContext2 getRepo() {
        return getContext();
    }

    // The refs of the repository, as loaded when the settings of a ref catalog are needed.
    @NotNull
    public List<Ref> getSettings() throws ApiException3 {
        return getRefState();
    }

    @NotNull
    public List<Ref> getRefs() throws ApiException3 {
        return getRefState();
    }

    @NotNull
    public StoredConfig getConfig() {
        return getContext().getConfig();
    }

    // the configuration a working-tree scan reads (core.excludesFile)
    @NotNull
    public StoredConfig getStore() {
        return getConfig();
    }

    @NotNull
    public GitEnvironment getEnvironment() {
        return new GitEnvironment(getContext().getRepository().getFS());
    }

    // The state flags of the repository (changes), from its status.
    @NotNull
    public RepoFlag.Flags getFlags() throws ApiException3 {
        try {
            org.eclipse.jgit.api.Status status = org.eclipse.jgit.api.Git.wrap(getContext().getRepository()).status().call();
            java.util.Set<RepoFlag> flags = java.util.EnumSet.noneOf(RepoFlag.class);
            if (!status.isClean()) {
                flags.add(RepoFlag.DIRTY);
            }
            return new RepoFlag.Flags(flags);
        } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // The index (staging area) of the repository.
    @NotNull
    public Index getIndex() {
        return new Index(getContext().getRepository());
    }

    // The stashes of the repository.
    @NotNull
    public RepoStashes getStashes() {
        return new RepoStashes(getContext().getRepository());
    }

    // Reads trees and patches of the repository's commits.
    @NotNull
    public Tree getTree() {
        return new Tree(getContext().getRepository());
    }

    // The submodules of the repository.
    @NotNull
    public Submodules getSubmodules() {
        return new Submodules();
    }

    public final class Submodules {
        // Clones location into the working tree at path and registers it as submodule with url (which may differ
        // from the location, e.g. relative to the repository's own URL).
        public void add(@NotNull RepoPath path, @NotNull CloneUrl url, @NotNull CloneUrl location, @NotNull FetchMode output) throws ApiException3 {
            org.eclipse.jgit.lib.Repository repository = getContext().getRepository();
            String name = path.getPath();
            try (org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repository)) {
                java.io.File kept = new java.io.File(repository.getDirectory(), "modules/" + name);
                org.eclipse.jgit.storage.file.FileBasedConfig keptConfig = new org.eclipse.jgit.storage.file.FileBasedConfig(new java.io.File(kept, "config"), repository.getFS());
                keptConfig.load();
                String keptUrl = keptConfig.getString("remote", "origin", "url");
                // git refuses a path a .gitignore ignores (JGit registered and cloned it, but left it out of the index)
                if (GitExecutable.setupProcess(new ProcessBuilder(ClientSession.gitPath(), "check-ignore", "-q", name)).directory(repository.getWorkTree()).start().waitFor() == 0) {
                    throw new ApiException3("Submodule '" + name + "' cannot be added: the path is ignored by a .gitignore file.");
                }
                var index = repository.readDirCache();
                if (index.findEntry(name) >= 0 || index.getEntriesWithin(name).length > 0) {  // as git
                    throw new ApiException3("'" + name + "' already exists in the index");
                }
                org.eclipse.jgit.storage.file.FileBasedConfig modules = new org.eclipse.jgit.storage.file.FileBasedConfig(
                        new java.io.File(repository.getWorkTree(), org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES), repository.getFS());
                modules.load();
                if (kept.isDirectory() && (keptUrl == null || modules.getString("submodule", name, "path") != null || !sameUrl(keptUrl, org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRemoteUrl(repository, location.toString())))) {
                    // git submodule add refuses to reuse it for another repository (the old one's commit was recorded)
                    throw new ApiException3("A git directory for '" + name + "' is found locally" + (keptUrl != null ? " with remote " + keptUrl : "") + ".",
                            "To add " + location + " as a submodule, choose another path, or remove the directory " + kept + ".");
                }
                if (kept.isDirectory()) {
                    // unregistered before: its repository kept in .git/modules is checked out again, as git submodule
                    // add --force does (the clone refused the existing directory)
                    java.io.File link = new java.io.File(repository.getWorkTree(), name + "/.git");
                    link.getParentFile().mkdirs();
                    java.nio.file.Files.writeString(link.toPath(), "gitdir: " + kept.getAbsolutePath() + "\n");
                    modules.setString("submodule", name, "path", name);
                    modules.setString("submodule", name, "url", location.toString());
                    modules.save();
                    git.add().addFilepattern(org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES).addFilepattern(name).call();
                    new SubmoduleUpdater(repository).update(path, true, true, output, ProgressListener.NONE);
                } else {
                    // git refuses a repository without commits ("unable to checkout submodule"); JGit staged it with no commit
                    if (org.eclipse.jgit.api.Git.lsRemoteRepository().setRemote(org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRemoteUrl(repository, location.toString())).call().isEmpty()) {
                        throw new ApiException3("Submodule '" + name + "' cannot be added: " + location + " has no commits.");
                    }
                    git.submoduleAdd().setPath(name).setURI(location.toString()).call().close();
                    // linked to its repository by relative paths, as git submodule add links them, so that the folder
                    // can be moved (JGit wrote absolute ones, so git and the program lost the submodule after a move)
                    SubmoduleUpdater.linkRelatively(new java.io.File(repository.getWorkTree(), name));
                }
                if (!url.toString().equals(location.toString())) {
                    modules.load();
                    modules.setString("submodule", name, "url", url.toString());
                    modules.save();
                    StoredConfig config = repository.getConfig();
                    // a relative URL resolved (against the remote's URL), as git submodule add writes it there
                    config.setString("submodule", name, "url", org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRemoteUrl(repository, url.toString()));
                    config.save();
                    git.add().addFilepattern(org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES).call();
                }
                output.onInfo("Added submodule '" + name + "' (" + url + ").");
            } catch (org.eclipse.jgit.api.errors.GitAPIException | java.io.IOException | org.eclipse.jgit.errors.ConfigInvalidException | InterruptedException | java.net.URISyntaxException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    // whether the URLs name the same repository, as URIish reads them (file:/x/, file:///x and /x alike)
    private static boolean sameUrl(@NotNull String one, @NotNull String other) throws java.net.URISyntaxException {
        org.eclipse.jgit.transport.URIish[] uris = {new org.eclipse.jgit.transport.URIish(one), new org.eclipse.jgit.transport.URIish(other)};
        for (int i = 0; i < uris.length; i++) {
            uris[i] = uris[i].setPath(uris[i].getPath().replaceAll("/+$", "")).setScheme(uris[i].getScheme() == null && uris[i].getHost() == null ? "file" : uris[i].getScheme());
        }
        return uris[0].equals(uris[1]);
    }

    // what the repository (its type) supports, see SvnRepository.CAPABILITY
    @NotNull
    public Info getFeatures() {
        return getInfo();
    }

    // the default remote "origin" (without URL when there is none)
    @NotNull
    public RemoteConfig getRemoteConfig() {
        try {
            return new RemoteConfig(new org.eclipse.jgit.transport.RemoteConfig(getConfig(), org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME));
        } catch (java.net.URISyntaxException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    public SubmoduleUpdater getSubmoduleUpdater() {
        return new SubmoduleUpdater(getContext().getRepository());
    }

    @NotNull
    public SvnSubmodules getSubmoduleHandler() {
        return new SvnSubmodules();
    }

    @NotNull
    public Merge getMerge() {
        return new Merge();
    }

    @NotNull
    public BranchCreator getBranchCreator() {
        return new BranchCreator();
    }

    // Merges into the current branch (fast-forward only, as after updating a submodule).
    public final class Merge {
        public void merge(@NotNull RefLabel branch, @NotNull FetchMode output) throws ApiException3 {
            org.eclipse.jgit.lib.Repository repository = getContext().getRepository();
            try {
                org.eclipse.jgit.lib.ObjectId id = repository.resolve(branch.getName());
                if (id == null) {
                    throw new ApiException3("'" + branch.getName() + "' does not exist.");
                }
                org.eclipse.jgit.api.MergeResult result = org.eclipse.jgit.api.Git.wrap(repository).merge().include(id)
                        .setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.FF_ONLY).call();
                output.onMessage("Merge " + branch.getName() + ": " + result.getMergeStatus());
                if (!result.getMergeStatus().isSuccessful()) {
                    throw new ApiException3("Merge " + branch.getName() + " failed: " + result.getMergeStatus());
                }
            } catch (java.io.IOException | org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new ApiException3(e);
            }
        }
    }

    // Creates (or moves) a local branch to a commit.
    public final class BranchCreator {
        // upstream: the branch the new one tracks (null: none)
        public void create(@NotNull RefLabel branch, @NotNull GitObjectId commit, @Nullable BranchRef2 upstream, @NotNull FetchMode output)
                throws ApiException3 {
            String name = org.eclipse.jgit.lib.Repository.shortenRefName(branch.getName());
            try {
                org.eclipse.jgit.api.Git.wrap(getContext().getRepository()).branchCreate().setName(name).setForce(true)
                        .setStartPoint(ObjectIds.toHash(commit).name()).call();
                if (upstream != null) {
                    org.eclipse.jgit.lib.StoredConfig config = getConfig();
                    String remote = upstream.isRemote() ? upstream.getShortName().substring(0, upstream.getShortName().indexOf('/')) : ".";
                    config.setString("branch", name, "remote", remote);
                    config.setString("branch", name, "merge", org.eclipse.jgit.lib.Constants.R_HEADS
                                     + (upstream.isRemote() ? upstream.getShortName().substring(upstream.getShortName().indexOf('/') + 1) : upstream.getShortName()));
                    config.save();
                }
                output.onMessage("Branch " + name + " at " + ObjectIds.toHash(commit).name());
            } catch (java.io.IOException | org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new ApiException3(e);
            }
        }
    }

    // The SVN submodules of the working tree (see SvnExternalsReader), cloned and updated with "git svn".
    public final class SvnSubmodules {
        // clones the submodule at path from the spec: the whole history, or with snapshot only the spec's revision
        public void initialize(@NotNull RepoPath path, @NotNull SubmoduleSpec spec, boolean snapshot) throws ApiException3 {
            SvnLocation location = spec.getLocation();
            java.util.List<String> args = new java.util.ArrayList<>();
            if (spec.getSpec().getGitUrl() != null) {
                args.addAll(java.util.Arrays.asList("clone", spec.getSpec().getGitUrl(), path.getPath()));
            } else {
                args.addAll(java.util.Arrays.asList("svn", "clone"));
                args.addAll(spec.getSpec().getCloneOptions());
                if (snapshot || location.getRevision() >= 0) {
                    String revision = location.getRevision() >= 0 ? String.valueOf(location.getRevision()) : "HEAD";
                    args.add(snapshot ? "--revision=" + revision : "--revision=0:" + revision);
                }
                args.add(location.getUrl().toString());
                args.add(path.getPath());
            }
            git(getRootDirectory(), FetchMode.BACKGROUND, args);
        }

        // fetches the submodule (with updateSubmodules; autoInit: all its SVN remotes, as after initializing it) and
        // checks out the declared revision. Returns whether its checked out commit changed.
        public boolean update(@NotNull RepoPath path, boolean updateSubmodules, boolean autoInit, @NotNull FetchMode output,
                              @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
            SvnExternal external = SvnExternalsReader.of(SvnConfig.of(getContext()), false, getConfig()).findExternal(path);
            java.io.File directory = new java.io.File(getRootDirectory(), path.getPath());
            if (external == null || token.isCancelled()) {
                return false;
            }
            progress.setText("Fetching SVN submodule " + path);
            if (updateSubmodules) {
                git(directory, output, autoInit ? java.util.Arrays.asList("svn", "fetch", "--fetch-all") : java.util.Arrays.asList("svn", "fetch"));
            }
            long revision = external.getLocation().getRevision();
            // the newest commit at (or, for the latest, before any) revision
            String commit = git(directory, output, java.util.Arrays.asList("svn", "find-rev", "--before",
                                                                           "r" + (revision >= 0 ? revision : Integer.MAX_VALUE))).trim();
            if (commit.isEmpty()) {
                return false;
            }
            String head = git(directory, output, java.util.Arrays.asList("rev-parse", "HEAD")).trim();
            if (commit.equals(head)) {
                return false;
            }
            git(directory, output, java.util.Arrays.asList("checkout", "--detach", commit));
            return true;
        }

        // points the clone's SVN remote at the URL declared for the submodule
        public void syncUrl(@NotNull RepoPath path, @NotNull FetchMode output) throws ApiException3 {
            SvnLocation location = SvnExternalsReader.of(SvnConfig.of(getContext()), false, getConfig()).findUrl(path);
            if (location == null) {
                throw new ApiException3("'" + path + "' is no SVN submodule.");
            }
            git(new java.io.File(getRootDirectory(), path.getPath()), output,
                java.util.Arrays.asList("config", "svn-remote.svn.url", location.getUrl().toString()));
        }

        // runs git with the arguments in the directory; its output goes to output and is returned
        @NotNull
        private String git(@NotNull java.io.File directory, @NotNull FetchMode output, @NotNull java.util.List<String> args) throws ApiException3 {
            java.io.File executable = getExecutable().getFile();
            java.util.List<String> command = new java.util.ArrayList<>();
            command.add(executable != null ? executable.getPath() : "git");
            command.addAll(args);
            try {
                Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
                process.getOutputStream().close();
                String text = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                for (String line : text.split("\n")) {
                    if (!line.isEmpty()) {
                        output.onMessage(line);
                    }
                }
                if (process.waitFor() != 0) {
                    throw new ApiException3("git " + String.join(" ", args) + " failed", text);
                }
                return text;
            } catch (java.io.IOException e) {
                throw new ApiException3(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ApiException3(e);
            }
        }
    }

    // whether the repository's .git directory can be read and written (a cleanup needs that)
    public boolean isAccessible() {
        java.io.File dir = getContext().getRepository().getDirectory();
        return dir.canRead() && dir.canWrite();
    }

    // whether HEAD is detached and whether a fetch is writing to the repository (its FETCH_HEAD lock exists)
    @NotNull
    public RepositoryState getState() {
        org.eclipse.jgit.lib.Repository repository = getContext().getRepository();
        try {
            String head = repository.getFullBranch();
            boolean detached = head != null && !head.startsWith(org.eclipse.jgit.lib.Constants.R_REFS);
            return new RepositoryState(detached, new java.io.File(repository.getDirectory(), "FETCH_HEAD.lock").exists());
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    public ObjectCounter countObjects() {
        return new ObjectCounter();
    }

    @NotNull
    public GarbageCollector getGarbageCollector() {
        return new GarbageCollector();
    }

    @NotNull
    private org.eclipse.jgit.internal.storage.file.GC newGc() {
        org.eclipse.jgit.lib.Repository repository = getContext().getRepository();
        if (!(repository instanceof org.eclipse.jgit.internal.storage.file.FileRepository)) {
            throw new ApiException3("Not a file repository: " + repository.getDirectory());
        }
        return new org.eclipse.jgit.internal.storage.file.GC((org.eclipse.jgit.internal.storage.file.FileRepository) repository);
    }

    // Counts the objects of the repository's object database.
    public final class ObjectCounter {
        @NotNull
        public ObjectCount run(@NotNull FetchMode output) {
            try {
                org.eclipse.jgit.internal.storage.file.GC.RepoStatistics statistics = newGc().getStatistics();
                output.onInfo(statistics.numberOfLooseObjects + " loose objects, " + statistics.numberOfPackedObjects + " packed objects");
                return new ObjectCount(statistics.numberOfLooseObjects);
            } catch (java.io.IOException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            }
        }
    }

    public static final class ObjectCount {
        private final long looseObjects;

        ObjectCount(long looseObjects) {
            this.looseObjects = looseObjects;
        }

        public int getLooseObjectCount() {
            return (int) Math.min(Integer.MAX_VALUE, looseObjects);
        }
    }

    // Packs the loose objects of the repository (JGit's "gc"); aggressive: recompute all deltas, pruneNow: remove
    // unreachable objects at once instead of after the usual grace period.
    public final class GarbageCollector {
        public void run(boolean aggressive, boolean pruneNow, @NotNull GitEnvironment environment, @NotNull ProgressListener progress) {
            org.eclipse.jgit.api.GarbageCollectCommand gc = org.eclipse.jgit.api.Git.wrap(getContext().getRepository()).gc();
            gc.setAggressive(aggressive);
            if (pruneNow) {
                gc.setExpire(new java.util.Date());
            }
            progress.setText("Packing objects of " + getContext().getRepository().getDirectory());
            try {
                gc.call();
            } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new ApiException3(e);
            }
        }
    }

    // the git executable used for the repository's command-line work
    @NotNull
    public GitTool getGit() {
        return new GitTool(getExecutable());
    }

    // The git executable of a repository, as far as callers ask about it.
    public static final class GitTool {
        private final GitExecutable executable;

        GitTool(@NotNull GitExecutable executable) {
            this.executable = executable;
        }

        // the version the executable reports (e.g. "2.39.2"); empty when there is no git
        @NotNull
        public String getVersion() {
            String version = executable.getFile() != null ? executable.readVersion() : null;
            return version != null ? version : "";
        }
    }
}
