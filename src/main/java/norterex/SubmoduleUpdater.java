package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;

// Initializes and updates the Git submodules of a repository (git submodule init/update) with JGit.
public final class SubmoduleUpdater {
    private final Repository repository;

    SubmoduleUpdater(@NotNull Repository repository) {
        this.repository = repository;
    }

    // copies the submodule's URL from .gitmodules into the repository configuration unless one is set there already, as
    // git submodule init keeps a URL customized there (it has no way to overwrite one, whatever force asks)
    public void init(@NotNull RepoPath path, boolean force) throws ApiException3 {
        try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository)) {
            walk.setFilter(org.eclipse.jgit.treewalk.filter.PathFilter.create(path.getPath()));
            if (!walk.next()) {
                throw new ApiException3("'" + path + "' is no submodule.");
            }
            StoredConfig config = repository.getConfig();
            String name = walk.getModuleName();
            if (config.getString("submodule", name, "url") == null) {
                if (walk.getRemoteUrl() == null) {  // as git
                    throw new ApiException3("No url found for submodule path '" + path + "' in .gitmodules");
                }
                config.setString("submodule", name, "url", walk.getRemoteUrl());
                config.save();
            }
        } catch (IOException | ConfigInvalidException e) {
            throw new ApiException3(e);
        }
    }

    // checks out the recorded commit in the submodule, cloning it first when missing; init: init() first;
    // without fetch nothing is downloaded (see updateWithoutFetch)
    public void update(@NotNull RepoPath path, boolean init, boolean fetch, @NotNull FetchMode mode, @NotNull ProgressListener progress)
            throws ApiException3 {
        if (init) {
            init(path, false);
        }
        if (!fetch) {
            updateWithoutFetch(path, mode);
            return;
        }
        progress.setText("Updating submodule " + path);
        try {
            // a submodule deinitialized keeps its repository in .git/modules: its working tree is joined to it again, as git does
            String name = path.getPath();  // git keeps it under its name, which a move keeps
            try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository)) {
                walk.setFilter(org.eclipse.jgit.treewalk.filter.PathFilter.create(path.getPath()));
                name = walk.next() ? walk.getModuleName() : name;
            }
            java.io.File kept = new java.io.File(repository.getDirectory(), "modules/" + name);
            kept = kept.isDirectory() ? kept : new java.io.File(repository.getDirectory(), "modules/" + path.getPath());  // where JGit's clone keeps it
            java.io.File link = new java.io.File(repository.getWorkTree(), path.getPath() + "/.git");
            if (kept.isDirectory() && link.getParentFile().isDirectory() && !link.exists()) {
                java.nio.file.Files.writeString(link.toPath(), "gitdir: " + kept.getAbsolutePath() + "\n");
                try (Repository joined = SubmoduleWalk.getSubmoduleRepository(repository, path.getPath())) {  // fetched when it lacks the recorded commit, as git does
                    if (!joined.getObjectDatabase().has(ObjectIds.toHash(new RepoContext2(repository).headOf(path)))) {
                        Git.wrap(joined).fetch().call();
                    }
                }
            }
            for (String updated : Git.wrap(repository).submoduleUpdate().addPath(path.getPath()).call()) {
                mode.onMessage("Updated submodule " + updated);
            }
            if (link.isFile()) {  // cloned or joined to its kept repository (also by Add), linked relatively
                linkRelatively(link.getParentFile());
            }
        } catch (GitAPIException | IOException | ConfigInvalidException | org.eclipse.jgit.api.errors.JGitInternalException e) {
            mode.onError(String.valueOf(e.getMessage()));
            throw new ApiException3(e);
        }
    }

    // links the submodule that JGit cloned to its repository by relative paths, as git links a submodule it clones (JGit
    // wrote absolute ones, so git and the program lost it once the parent's folder was moved)
    static void linkRelatively(@NotNull java.io.File submodule) throws IOException, ConfigInvalidException {
        java.nio.file.Path tree = submodule.toPath();
        java.nio.file.Path gitDir = RepoContext2.readAdminDirectory(submodule).toPath();
        java.nio.file.Path link = java.nio.file.Files.writeString(gitDir.resolve("link.tmp"), "gitdir: " + tree.relativize(gitDir).toString().replace('\\', '/') + "\n");
        java.nio.file.Files.move(link, tree.resolve(".git"), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);  // never read half written
        org.eclipse.jgit.storage.file.FileBasedConfig config = new org.eclipse.jgit.storage.file.FileBasedConfig(gitDir.resolve("config").toFile(), org.eclipse.jgit.util.FS.DETECTED);
        config.load();
        config.setString("core", null, "worktree", gitDir.relativize(tree).toString().replace('\\', '/'));
        config.save();
    }

    // checks out the recorded commit in the existing submodule clone (detached), from what it has already
    public void updateWithoutFetch(@NotNull RepoPath path, @NotNull FetchMode mode) throws ApiException3 {
        try (Repository submodule = SubmoduleWalk.getSubmoduleRepository(repository, path.getPath())) {
            GitObjectId recorded = new RepoContext2(repository).headOf(path);
            if (submodule == null || recorded == null) {
                throw new ApiException3("Submodule '" + path + "' is not cloned.");
            }
            ObjectId id = ObjectIds.toHash(recorded);
            if (!submodule.getObjectDatabase().has(id)) {
                throw new ApiException3("Submodule '" + path + "' lacks the commit " + id.name() + "; it must be fetched.");
            }
            Git.wrap(submodule).checkout().setName(id.name()).call();
            mode.onMessage("Submodule '" + path + "' at " + id.name());
        } catch (IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
