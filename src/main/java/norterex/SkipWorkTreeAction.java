package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;

// Toggles the skip-worktree flag of the selected files: Git then ignores their local changes.
public final class SkipWorkTreeAction extends SelectedFilesGitAction {

    public SkipWorkTreeAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super("Skip Work Tree", files, host);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return isTrackedSelected();
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws IOException {
        DirCache index = git.getRepository().readDirCache();
        // the first tracked file decides (an untracked one listed before it set the flag again)
        DirCacheEntry first = paths.stream().map(index::getEntry).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        boolean skip = first == null || !first.isSkipWorkTree();
        List<String> args = new ArrayList<>();
        args.add("update-index");
        args.add(skip ? "--skip-worktree" : "--no-skip-worktree");
        args.add("--");
        for (String path : paths) {
            if (index.getEntry(path) != null) {  // as Assume Unchanged, the untracked files of the selection are passed over (git refused them all)
                args.add(path);
            }
        }
        runCommandLine(git.getRepository().getWorkTree(), args);
    }

    // sets the flag (--skip-worktree or --assume-unchanged) of the files again after a job whose JGit command made their
    // Index entries anew, without it (git keeps it)
    static void mark(@NotNull File workTree, @NotNull String flag, @NotNull List<String> paths) throws IOException {
        if (!paths.isEmpty()) {
            List<String> args = new ArrayList<>(List.of("update-index", flag, "--"));
            args.addAll(paths);
            runCommandLine(workTree, args);
        }
    }

    // JGit cannot set the flag: runs the Git command line in the working tree.
    private static void runCommandLine(File workTree, List<String> args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(ClientSession.gitPath());
        command.addAll(args);
        Process process = GitExecutable.setupProcess(new ProcessBuilder(command)).directory(workTree).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException(output.trim());
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted: git " + String.join(" ", args));
        }
    }
}
