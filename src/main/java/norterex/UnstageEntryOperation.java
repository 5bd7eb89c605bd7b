/*
 * Unstages a set of paths: execute turns each path object into a repository-relative string,
 * resets those index entries in one JGit reset call, then refreshes the files. JGit failures are
 * converted to ApiException3.
 */
package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Unstages files: resets their index entries to HEAD (like "git reset -- paths"), the working tree stays.
public final class UnstageEntryOperation extends FileSetOperation {

    public UnstageEntryOperation(@NotNull Collection paths) {
        super(paths);
    }

    @Override
    protected void execute(List paths, ClientSession session, ToolContextArg ctx, FileRefresher fileHandler,
                           ProgressListener progress, CancellationToken cancelToken) throws ApiException3 {
        // A LinkedHashSet keeps the given order and drops repeats, so a ToolItem and a RepoPath
        // for the same file give a single path.
        Set<String> gitPaths = new LinkedHashSet<>();
        for (Object path : paths) {
            gitPaths.add(toGitPath(path));
        }
        LOGGER.debug("Unstage " + gitPaths);
        progress.setText("Unstaging " + gitPaths.size() + " file(s)");
        // Git.wrap leaves the repository open when the Git object is closed by try-with-resources.
        try (Git git = Git.wrap(session.getRepository().getRepository())) {
            ResetCommand reset = git.reset();
            for (String path : gitPaths) {
                reset.addPath(path);
            }
            // A reset with paths and no ref resets those index entries to HEAD.
            reset.call();
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        } catch (RuntimeException e) {  // JGit's reset of paths throws its failure to lock the Index (index.lock left) unchecked
            // Any other unchecked exception passes through unchanged.
            throw e.getCause() instanceof java.io.IOException ? new ApiException3(e.getCause()) : e;
        }
        // The refresh gets the original path objects, not the converted strings.
        fileHandler.refresh(new LinkedHashSet(paths), FileAccess.FULL, false);
    }

    private static String toGitPath(Object path) {
        if (path instanceof ToolItem) {
            return ((ToolItem) path).getPath().getPath();
        }
        if (path instanceof RepoPath) {
            return ((RepoPath) path).getPath();
        }
        // Anything else is taken as its string form.
        return String.valueOf(path);
    }
}
