package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Fetches more history into a shallow clone: the given number of commits, or the complete history.
public final class FetchMoreAction extends GitSelectionAction {
    public FetchMoreAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String depth = askText("Fetch More", "Enter the number of commits to fetch per branch (empty: the complete history).", "100");
        runGit("Fetch More", git -> {
            if (depth == null) {
                git.fetch().setRemote(Constants.DEFAULT_REMOTE_NAME).setUnshallow(true).call();
            } else {
                try {
                    git.fetch().setRemote(Constants.DEFAULT_REMOTE_NAME).setDepth(Integer.parseInt(depth)).call();
                } catch (NumberFormatException e) {
                    throw new java.io.IOException("Not a number: " + depth);
                }
            }
        });
    }
}
