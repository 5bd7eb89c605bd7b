package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

// Adds a linked worktree (git worktree add) for a new or existing branch of the selected repository.
public final class AddWorktreeAction extends GitSelectionAction {
    public AddWorktreeAction(@NotNull RepositoryManager repositories, @NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String branch = askText("Add Worktree", "Enter the branch to check out in the new worktree.", null);
        if (branch == null) {
            return;
        }
        File defaultDirectory = new File(getWorkTree().getParentFile(), getWorkTree().getName() + "-" + branch.replace('/', '-'));
        String directory = askText("Add Worktree", "Enter the directory of the new worktree.", defaultDirectory.getAbsolutePath());
        if (directory == null) {
            return;
        }
        runGit("Add Worktree", git -> {
            // JGit has no worktree support: run the git command line
            // a branch that does not exist yet is created (-b) at HEAD; one a remote has (origin/NAME) git checks out tracking it;
            // a tag or commit git checks out detached
            org.eclipse.jgit.lib.ObjectId at;
            try {
                at = git.getRepository().resolve(branch + "^{commit}");
            } catch (org.eclipse.jgit.errors.RevisionSyntaxException | org.eclipse.jgit.errors.IncorrectObjectTypeException e) {
                at = null;  // no commit's name (a file's id, or not a name git takes): a new branch
            }
            Process process = GitExecutable.setupProcess(new ProcessBuilder(at == null && git.getRepository().getRefDatabase().getRefsByPrefix(org.eclipse.jgit.lib.Constants.R_REMOTES)
                    .stream().noneMatch(ref -> ref.getName().matches("refs/remotes/[^/]+/" + java.util.regex.Pattern.quote(branch)))
                    ? java.util.List.of(ClientSession.gitPath(), "worktree", "add", "-b", branch, directory) : java.util.List.of(ClientSession.gitPath(), "worktree", "add", directory, branch)))
                    .directory(git.getRepository().isBare() ? git.getRepository().getDirectory() : git.getRepository().getWorkTree()).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (process.waitFor() != 0) {
                    throw new java.io.IOException(output.trim());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new java.io.InterruptedIOException("Adding the worktree was interrupted before git finished");
            }
        });
    }
}
