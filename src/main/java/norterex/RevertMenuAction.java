/*
 * Offers Revert both as a direct action and as a submenu of two variants. Each variant asks for a
 * revision and resolves it to a commit. The first variant lets JGit create the revert commit and
 * then restores file modes against the previous HEAD. The second runs the git executable with
 * --no-commit in the work tree. Failures on either path are thrown as IOExceptions inside runGit.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Revert with a choice: commit the revert at once, or leave its changes in the working tree and Index.
public final class RevertMenuAction extends GitSelectionAction {
    /**
     * The index into this array is the variant: 0 commits the revert and 1 leaves it uncommitted.
     * Each label also titles the prompt and the git job.
     */
    private static final String[] LABELS = {"Revert", "Revert without Commit"};

    public RevertMenuAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @NotNull
    public MenuProvider getSubMenu() {
        return new VariantMenu(this, LABELS, this::revert);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        revert(0);
    }

    private void revert(int variant) {
        String commit = askText(LABELS[variant], "Enter the commit (id, branch or tag) to revert.", "HEAD");
        // A null answer ends the action before any git work is queued.
        if (commit == null) {
            return;
        }
        runGit(LABELS[variant], git -> {
            ObjectId id = git.getRepository().resolve(commit);
            // resolve gives null for a name it cannot find, so an unknown revision fails here with
            // its text in the message.
            if (id == null) {
                throw new java.io.IOException("Unknown commit: " + commit);
            }
            // Parsing fails when the id names no commit, before either variant touches the Index
            // or working tree.
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                walk.parseCommit(id);
            }
            if (variant == 0) {
                refuseStagedChanges(git, "revert");
                ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
                git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
                org.eclipse.jgit.api.RevertCommand revert = git.revert().include(id);
                // call returns null when the revert stopped. The message then names the failing
                // paths if JGit reports them, otherwise the unmerged paths.
                if (revert.call() == null) {
                    applyModes(git, before);  // of the conflicting files too
                    throw new java.io.IOException("Reverting " + commit + " stopped: " + (revert.getFailingResult() != null && revert.getFailingResult().getFailingPaths() != null
                            ? revert.getFailingResult().getFailingPaths() : "conflicts in " + revert.getUnmergedPaths()));  // local changes in the way, as the Branch menu's
                }
                if (revert.getRevertedRefs().isEmpty()) {  // as the Branch menu's
                    throw new java.io.IOException("Reverting " + commit + ": nothing to commit, its changes are undone already");
                }
                applyModes(git, before);
            } else {
                // apply the inverse of the commit's changes to the Index and working tree
                String[] args = {"revert", "--no-commit", id.name()};
                Process process = GitExecutable.setupProcess(new ProcessBuilder(ClientSession.gitPath(), args[0], args[1], args[2])).directory(git.getRepository().getWorkTree())
                        .redirectErrorStream(true).start();
                // The combined output is read to the end before waitFor, so git cannot block on a
                // full pipe. On a non-zero exit that output becomes the error message.
                String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                try {
                    if (process.waitFor() != 0) {
                        throw new java.io.IOException(output.trim());
                    }
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new java.io.InterruptedIOException("Reverting " + commit + " was interrupted before git finished");
                }
            }
        });
    }
}
