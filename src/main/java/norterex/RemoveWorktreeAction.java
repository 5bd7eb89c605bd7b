package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Removes the selected linked worktree (git worktree remove); the main working tree cannot be removed.
public final class RemoveWorktreeAction extends GitSelectionAction {

    public RemoveWorktreeAction(@NotNull RepositoryManager repositories, @NotNull CommitSelectionModel files, @NotNull TaskRunner runner,
                                @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // A linked worktree has a .git file pointing into the main repository's worktrees directory.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null && new File(getWorkTree(), ".git").isFile();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        File worktree = getWorkTree();
        if (!confirm("Remove Worktree", "Remove the worktree " + worktree + "? Its directory is deleted.", null)) {
            return;
        }
        runGit("Remove Worktree", git -> {
            File commonDir = git.getRepository().getDirectory().getParentFile().getParentFile();
            Process process = new ProcessBuilder("git", "--git-dir=" + commonDir.getAbsolutePath(), "worktree", "remove", worktree.getAbsolutePath())
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            try {
                if (process.waitFor() != 0) {
                    throw new java.io.IOException(output.trim());
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
