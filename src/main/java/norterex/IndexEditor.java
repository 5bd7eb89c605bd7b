package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Changes which paths the index of a repository contains: the change is written to the index at once.
public class IndexEditor {
    @NotNull
    private final Repository repository;

    public IndexEditor(@NotNull Repository repository) {
        this.repository = repository;
    }

    // included: adds the path's working tree content to the index; otherwise removes the path from the index only
    public void setIncluded(@NotNull RepoPath path, boolean included) {
        try (Git git = Git.wrap(repository)) {
            if (included) {
                git.add().addFilepattern(path.getRelativePath()).call();
            } else {
                git.rm().setCached(true).addFilepattern(path.getRelativePath()).call();
            }
        } catch (GitAPIException e) {
            throw new ApiException(e);
        }
    }
}
