package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// Continues, skips or aborts the rebase in progress in the selected repository.
public final class RebaseControlAction extends GitSelectionAction implements GuiAction {
    private final RebaseCommand.Operation operation;
    private final String title;

    private RebaseControlAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RebaseCommand.Operation operation,
                                @NotNull String title) {
        super(files, host);
        this.operation = operation;
        this.title = title;
        init();
    }

    @NotNull
    public static RebaseControlAction createContinue(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.CONTINUE, "Continue Rebase");
    }

    @NotNull
    public static RebaseControlAction createSkip(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.SKIP, "Skip Commit");
    }

    @NotNull
    public static RebaseControlAction createAbort(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.ABORT, "Abort Rebase");
    }

    // A rebase is in progress when Git keeps its state directory.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        if (getModel().getSingleSelection() == null) {
            return false;
        }
        File gitDir = RepoContext2.getAdminDirectory(getWorkTree());
        return new File(gitDir, "rebase-merge").isDirectory() || new File(gitDir, "rebase-apply").isDirectory();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (operation == RebaseCommand.Operation.ABORT && !confirm(title, "Abort the rebase and return to the state before it started?")) {
            return;
        }
        CertificateStore window = getWindow();
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
        runGit(title, git -> {
            RebaseResult result = proceed(git, operation, false, window, display);
            if (result.getStatus() == RebaseResult.Status.EDIT || result.getStatus() == RebaseResult.Status.STOPPED) {
                display.asyncExec(() -> Dialogs.showMessage(title, "The rebase stopped (" + result.getStatus() + ").",
                        "Change the working tree as needed, then continue the rebase.", true, window));
            } else if (!result.getStatus().isSuccessful() && result.getStatus() != RebaseResult.Status.ABORTED) {
                String message = title + ": " + result.getStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : "");
                throw new java.io.IOException(message);
            }
        });
    }

    // runs the operation on the rebase in progress (also for Local > Commit's Continue Rebase, RebaseTask)
    static RebaseResult proceed(@NotNull Git git, @NotNull RebaseCommand.Operation operation, boolean preserveMerges,
                                @NotNull CertificateStore window, @NotNull org.eclipse.swt.widgets.Display display) throws GitAPIException, IOException {
        git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException, its step taken off the list
        if (operation == RebaseCommand.Operation.CONTINUE && isStoppedForEdit(git) && hasStagedChanges(git)) {
            // as Git does, the staged changes go into the commit the rebase stopped at, with the message git prepared (at a
            // conflicting squash or fixup step of git rebase -i, the joined messages: HEAD's alone lost the squashed one's)
            String prepared = FileText.read(new File(git.getRepository().getDirectory(), "rebase-merge/message"));
            git.commit().setAmend(true).setMessage(prepared != null ? prepared : git.getRepository().parseCommit(git.getRepository().resolve("HEAD")).getFullMessage())
                    .setCleanupMode(org.eclipse.jgit.lib.CommitConfig.CleanupMode.STRIP).setNoVerify(true).call();
        }
        GitObjectId onto = RepoContext2.readObjectIdFile(new File(git.getRepository().getDirectory(), "rebase-merge/onto"), git.getRepository());
        // as git rebase --abort/--skip/--continue: JGit kept the stopped commit's message for the next commit (a new stop writes its own)
        git.getRepository().writeMergeCommitMsg(null);
        if (operation != RebaseCommand.Operation.CONTINUE) {  // as git rebase --abort/--skip clear rerere's state: else the next git commit records the file as the conflict's resolution
            new File(git.getRepository().getDirectory(), "MERGE_RR").delete();
        }
        // the steps left stay as listed; a reword or squash among them asks for its message
        RebaseCommand rebase = git.rebase().setOperation(operation).setPreserveMerges(preserveMerges).runInteractively(new RebaseCommand.InteractiveHandler() {
            @Override
            public void prepareSteps(java.util.List<org.eclipse.jgit.lib.RebaseTodoLine> steps) {
            }

            @Override
            public String modifyCommitMessage(String message) {
                return InteractiveRebaseAction.editMessage(window, display, message);
            }
        });
        RebaseResult result;
        try {
            result = rebase.call();
        } catch (IllegalArgumentException e) {  // a step of git's list JGit does not know (exec, label, merge...), thrown unchecked: it went unseen
            throw new IOException(e.getMessage(), e);
        }
        if (operation == RebaseCommand.Operation.CONTINUE && result.getStatus() == RebaseResult.Status.NOTHING_TO_COMMIT) {
            // the resolution left the commit without changes: as git rebase --continue, it is dropped and the rebase goes on
            if (!git.status().setIgnoreSubmodules(org.eclipse.jgit.submodule.SubmoduleWalk.IgnoreSubmoduleMode.ALL).call().getUncommittedChanges().isEmpty()) {
                throw new IOException("cannot rebase: You have unstaged changes.");  // as git, which refuses: the skip discards them
            }
            return proceed(git, RebaseCommand.Operation.SKIP, preserveMerges, window, display);
        }
        markStop(git, result);
        if (onto != null) {  // as the rebase that started it, against its base (a stop's conflicting files too)
            GitSelectionAction.applyModes(git, ObjectIds.toHash(onto));
        }
        return result;
    }

    // at an "edit" step, names the commit HEAD is now as the one to amend, as Git does (JGit names the original commit)
    static void markStop(@NotNull Git git, @NotNull RebaseResult result) throws IOException {
        if (result.getStatus() == RebaseResult.Status.EDIT) {
            Files.writeString(new File(git.getRepository().getDirectory(), "rebase-merge/amend").toPath(), git.getRepository().resolve("HEAD").name());
        }
    }

    // the rebase stopped at an "edit" step and HEAD is still the commit it stopped at (the one to amend)
    private static boolean isStoppedForEdit(@NotNull Git git) throws IOException {
        File amend = new File(git.getRepository().getDirectory(), "rebase-merge/amend");
        ObjectId head = git.getRepository().resolve("HEAD");
        return amend.isFile() && head != null && head.name().equals(new String(Files.readAllBytes(amend.toPath())).trim());
    }

    private static boolean hasStagedChanges(@NotNull Git git) throws GitAPIException {
        Status status = git.status().call();
        return !status.getAdded().isEmpty() || !status.getChanged().isEmpty() || !status.getRemoved().isEmpty();
    }
}
