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

    // included: adds the path's working tree content to the index; otherwise removes the path from the index only and
    // excludes it (.git/info/exclude), so that the Files view hides it unless it shows ignored files
    public void setIncluded(@NotNull RepoPath path, boolean included) {
        try (Git git = Git.wrap(repository)) {
            if (included) {
                git.add().addFilepattern(path.getRelativePath()).call();
            } else {
                git.rm().setCached(true).addFilepattern(path.getRelativePath()).call();
                new java.io.File(repository.getCommonDirectory(), "info").mkdirs();
                IgnoreFileEditor exclude = IgnoreFileEditor.load(new java.io.File(repository.getCommonDirectory(), "info/exclude"));
                exclude.add(IgnorePattern.parse("/" + String.join("/", java.util.Arrays.stream(path.getPath().split("/")).map(IgnorePattern::escape).toList())));
                exclude.removeDuplicateLines();
                exclude.save();
            }
        } catch (GitAPIException | java.io.IOException | ApiException3 e) {
            throw new ApiException(e);
        }
    }
}
