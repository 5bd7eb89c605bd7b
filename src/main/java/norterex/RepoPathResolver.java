package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds the repository (Git or Mercurial) a file or directory belongs to and registers it with the workspace.
public final class RepoPathResolver {

    // The repository containing the file, added to the repositories (in the group) if it is new; null if there is none.
    @Nullable
    public Repository2 resolve(@NotNull File file, @NotNull WindowContext context, @Nullable Group groupIfAbsent) {
        PathInfo info = find(file);
        if (info == null) {
            return null;
        }
        return context.getWorkspace().getRepositoryManager().getOrAddRepository(info.getFile(), info.getType() == VcsType.GIT, groupIfAbsent);
    }

    // The innermost repository containing the file, with the file's path relative to its root.
    @Nullable
    static PathInfo find(@NotNull File file) {
        File absolute = file.getAbsoluteFile().toPath().normalize().toFile();  // a path given as "x/.." lists as the folder
        for (File dir = absolute; dir != null; dir = dir.getParentFile()) {
            VcsType type = new File(dir, ".git").exists() || RepoContext2.isRepository(dir, org.eclipse.jgit.util.FS.DETECTED) ? VcsType.GIT : new File(dir, ".hg").isDirectory() ? VcsType.HG : null;
            if (type != null) {
                String relative = dir.toPath().relativize(absolute.toPath()).toString();
                return new PathInfo(type, dir, RepoPath.of(relative));
            }
        }
        return null;
    }
}
