package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Removes a linked worktree (git worktree remove): the selected one, or for the main working tree (JGit cannot open a
// linked one) the one entered, the first linked worktree by default; the main working tree cannot be removed.
public final class RemoveWorktreeAction extends GitSelectionAction {

    public RemoveWorktreeAction(@NotNull RepositoryManager repositories, @NotNull CommitSelectionModel files, @NotNull TaskRunner runner,
                                @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        // A linked worktree has a .git file; the main repository lists its linked ones in .git/worktrees/*/gitdir.
        File workTree = getWorkTree();
        // (a submodule's .git file points to .git/modules/NAME of its parent, a linked worktree's to .git/worktrees/NAME)
        File admin = RepoContext2.getAdminDirectory(workTree);
        File[] linked = admin == null ? null : new File(admin, "worktrees").listFiles();
        String worktree = new File(workTree, ".git").isFile() && admin != null && "worktrees".equals(admin.getParentFile().getName()) ? workTree.getAbsolutePath() : askText("Remove Worktree",
                "Enter the linked worktree to remove.", linked == null || linked.length == 0 ? null : readWorktree(linked[0]));
        if (worktree == null || !confirm("Remove Worktree", "Remove the worktree " + worktree + "? Its directory is deleted.", null)) {
            return;
        }
        runGit("Remove Worktree", git -> {
            Process process = new ProcessBuilder("git", "worktree", "remove", worktree).directory(workTree)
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

    // the working tree of a linked worktree's administration directory: its gitdir file names the worktree's .git file
    @Nullable
    private static String readWorktree(@NotNull File admin) {
        try {
            return new File(java.nio.file.Files.readString(new File(admin, "gitdir").toPath()).trim()).getParent();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
