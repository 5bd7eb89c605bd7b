package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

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
                git.submoduleAdd().setPath(name).setURI(location.toString()).call().close();
                if (!url.toString().equals(location.toString())) {
                    org.eclipse.jgit.storage.file.FileBasedConfig modules = new org.eclipse.jgit.storage.file.FileBasedConfig(
                            new java.io.File(repository.getWorkTree(), org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES), repository.getFS());
                    modules.load();
                    modules.setString("submodule", name, "url", url.toString());
                    modules.save();
                    StoredConfig config = repository.getConfig();
                    config.setString("submodule", name, "url", url.toString());
                    config.save();
                    git.add().addFilepattern(org.eclipse.jgit.lib.Constants.DOT_GIT_MODULES).call();
                }
                output.onInfo("Added submodule '" + name + "' (" + url + ").");
            } catch (org.eclipse.jgit.api.errors.GitAPIException | java.io.IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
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
