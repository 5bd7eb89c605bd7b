package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FileUtils;
import org.jetbrains.annotations.NotNull;

// Deinitializes submodules: their working trees are emptied and they are unregistered from the repository's config,
// but they stay registered in .gitmodules and the index (git submodule deinit).
public final class SubmoduleDeinitOperation extends EntryOperation {
    public SubmoduleDeinitOperation(Collection submodules) {
        super(submodules);
    }

    @Override
    protected void unregisterEntries(List paths, ClientSession session, ToolContextArg context, ToolStateArg state,
                                     ProgressListener progress, CancellationToken cancellation) {
        Git git = Git.wrap(session.getContext().getRepository());
        for (Object path : paths) {
            if (cancellation.isCancelled()) {
                return;
            }
            RepoPath repoPath = (RepoPath) path;
            progress.setText("Deinit " + repoPath.getPath());
            try (Repository module = org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRepository(git.getRepository(), repoPath.getPath())) {
                // as git submodule deinit (without --force): local modifications of its working tree are not discarded
                if (module != null && !Git.wrap(module).status().call().isClean()) {
                    context.addError(repoPath.getPath() + ": the submodule's working tree contains local modifications.");
                    continue;
                }
                deinit(git, repoPath.getPath(), true);  // the action applies to changed submodules, which JGit keeps unless forced
                state.record(repoPath, FileAccess.CHANGED, true);
            } catch (GitAPIException | IOException e) {
                context.addError(repoPath.getPath() + ": " + e.getMessage());
            }
        }
    }

    // git submodule deinit of one submodule; JGit's deinit cannot check one that is not committed yet (that one's work
    // tree is emptied here) and leaves the config entry, which is dropped here
    static void deinit(@NotNull Git git, @NotNull String path, boolean force) throws GitAPIException, IOException {
        Repository repository = git.getRepository();
        File dotGit = new File(repository.getWorkTree(), path + "/.git");
        String name = path;  // git keeps it under its name, which a move keeps
        try (org.eclipse.jgit.submodule.SubmoduleWalk walk = org.eclipse.jgit.submodule.SubmoduleWalk.forIndex(repository)) {
            walk.setFilter(org.eclipse.jgit.treewalk.filter.PathFilter.create(path));
            name = walk.next() ? walk.getModuleName() : name;
        } catch (org.eclipse.jgit.errors.ConfigInvalidException e) {
            throw new IOException(e);
        }
        if (dotGit.isDirectory()) {  // its own repository (git submodule add of an existing one): kept in .git/modules, as git absorbs it
            File kept = new File(repository.getDirectory(), "modules/" + name);
            kept.getParentFile().mkdirs();
            java.nio.file.Files.move(dotGit.toPath(), kept.toPath());
            java.nio.file.Files.writeString(dotGit.toPath(), "gitdir: " + kept.getAbsolutePath() + "\n");
            try (Repository module = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setGitDir(kept).build()) {
                module.getConfig().setString("core", null, "worktree", dotGit.getParentFile().getAbsolutePath());
                module.getConfig().save();
            }
        }
        ObjectId head = repository.resolve("HEAD^{tree}");
        if (head != null && TreeWalk.forPath(repository, path, head) != null) {
            git.submoduleDeinit().addPath(path).setForce(force).call();
        } else {
            File directory = new File(repository.getWorkTree(), path);
            FileUtils.delete(directory, FileUtils.RECURSIVE);
            directory.mkdir();
        }
        repository.getConfig().unsetSection("submodule", name);
        repository.getConfig().save();
    }
}
