package norterex;

import org.jetbrains.annotations.NotNull;

// Prune Obsolete Worktrees (the menu's label for this action): removes what the repository keeps of linked worktrees
// whose directories are gone (git worktree prune; JGit has no worktree support).
public final class RemoveWorktreeAction extends GitSelectionAction {

    public RemoveWorktreeAction(@NotNull RepositoryManager repositories, @NotNull CommitSelectionModel files, @NotNull TaskRunner runner,
                                @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        java.io.File workTree = getWorkTree();  // the selected one, not the one selected when the command runs
        if (!confirm("Prune Obsolete Worktrees", "Remove the worktrees of " + workTree.getName() + " whose directories do not exist anymore?")) {
            return;
        }
        runGit("Prune Obsolete Worktrees", git -> {
            Process process = GitExecutable.setupProcess(new ProcessBuilder(ClientSession.gitPath(), "worktree", "prune")).directory(workTree)
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            try {
                if (process.waitFor() != 0) {
                    throw new java.io.IOException(output.trim());
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw new java.io.InterruptedIOException("Removing the worktree was interrupted before git finished");
            }
        });
    }
}
