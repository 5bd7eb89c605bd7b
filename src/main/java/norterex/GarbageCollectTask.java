/*
 * Runs JGit's garbage collector on the repository at the model's location as a background command,
 * aggressive and pruning as chosen at construction. The progress listener only gets a fixed text,
 * because JGit's own progress goes to a null monitor. run returns null on success, and on an I/O
 * or Git API failure it returns a callback that shows an error dialog over the given window.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the garbage collector of a repository (git gc) with JGit in the background.
public final class GarbageCollectTask implements ToolCommand {
    private final RepoModel repository;
    private final boolean aggressive;
    private final boolean pruneNow;

    public GarbageCollectTask(@NotNull RepoModel repository, boolean aggressive, boolean pruneNow) {
        this.repository = repository;
        this.aggressive = aggressive;
        this.pruneNow = pruneNow;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        progress.setText("Running garbage collector");
        try (Git git = RepoContext2.openGit(repository.getLocation())) {
            org.eclipse.jgit.api.GarbageCollectCommand gc = git.gc().setAggressive(aggressive).setProgressMonitor(NullProgressMonitor.INSTANCE);
            if (pruneNow) {
                // An expiry of now lets every unreferenced loose object be pruned, however recent
                // it is.
                gc.setExpire(new java.util.Date());
            }
            gc.call();
        } catch (IOException | GitAPIException e) {
            return window -> Dialogs.showError("Run Garbage Collector", "The garbage collector could not be run.", e.getMessage(), true, window);
        }
        return null;
    }
}
