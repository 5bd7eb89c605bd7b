/*
 * Maps four flags to a JGit reset type, resets HEAD to the target ref and reports the outcome to
 * the output, which is told it finished whether the reset succeeded or failed.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Resets the current branch of a repository with JGit.
public final class Reset {
    private final RepoContext2 context;

    public Reset(@NotNull RepoContext2 context) {
        this.context = context;
    }

    // mode: keep, else hard, else soft, else mixed; message tells the output what was reset to
    public void reset(@NotNull RefLabel target, boolean hard, boolean soft, boolean writeRefLog, boolean keep, @NotNull String message,
                      @NotNull FetchMode output) throws ApiException3 {
        // Keep wins over hard, and hard over soft. For example, hard and soft both true gives
        // HARD, and no flag set gives MIXED.
        org.eclipse.jgit.api.ResetCommand.ResetType mode = keep ? org.eclipse.jgit.api.ResetCommand.ResetType.KEEP
                : hard ? org.eclipse.jgit.api.ResetCommand.ResetType.HARD
                : soft ? org.eclipse.jgit.api.ResetCommand.ResetType.SOFT : org.eclipse.jgit.api.ResetCommand.ResetType.MIXED;
        try {
            // disableRefLog takes the inverse of writeRefLog, so passing false leaves no reflog
            // entry.
            Git.wrap(context.getRepository()).reset().setRef(target.getName()).setMode(mode).disableRefLog(!writeRefLog).call();
            output.onMessage("Reset to " + message + " (" + target.getName() + ")");
        } catch (GitAPIException e) {
            // The error goes to the output before the JGit exception is rethrown wrapped. A null
            // message becomes the text "null".
            output.onError(String.valueOf(e.getMessage()));
            throw new ApiException3(e);
        } finally {
            // Runs after the success message and after the error alike.
            output.onFinished();
        }
    }
}
