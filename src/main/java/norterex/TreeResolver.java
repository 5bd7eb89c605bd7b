package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds out what a repository path is (file, directory, submodule ...) in a given commit.
public final class TreeResolver {
    private final RepoContext2 repo;

    // git: the session's executable; the tree is read with JGit
    public TreeResolver(@NotNull RepoContext2 repo, @NotNull GitExecutable git) {
        this.repo = repo;
    }

    // The kind of the path in the commit; the repository root is STANDARD; null when the path does not exist there.
    @Nullable
    public EntryMode resolve(@NotNull RepoPath path, @NotNull GitObjectId commit) {
        if (path.getPath().isEmpty()) {
            return EntryMode.STANDARD;
        }
        try (RevWalk walk = new RevWalk(repo.getRepository())) {
            RevCommit revCommit = walk.parseCommit(ObjectId.fromString(commit.getName()));
            try (TreeWalk treeWalk = TreeWalk.forPath(repo.getRepository(), path.getPath(), revCommit.getTree())) {
                return treeWalk == null ? null : EntryMode.fromFileMode(treeWalk.getFileMode(0));
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
