package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Resets the current branch to a commit: soft (only HEAD), mixed (the Index too) or hard (also the working tree).
public final class ResetAction extends GitSelectionAction {
    private static final String[] LABELS = {"Soft (keep Index and working tree)", "Mixed (keep working tree)", "Hard (discard all local changes)"};
    private static final ResetCommand.ResetType[] MODES = {ResetCommand.ResetType.SOFT, ResetCommand.ResetType.MIXED, ResetCommand.ResetType.HARD};

    public ResetAction(@NotNull CommitSelectionModel files, @NotNull LogChooserContext logChooser, @NotNull RepositoryContextAdapter repository,
                       @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getStartPoint();  // the commit selected in the focused Journal or Branches view, as their Reset takes it
        String target = askText("Reset", "Enter the commit (id, branch or tag) to reset the current branch to.", selected != null ? selected : Constants.HEAD);
        if (target == null) {
            return;
        }
        ResetCommand.ResetType mode = askMode(getWindow(), target);
        if (mode == null || mode == ResetCommand.ResetType.SOFT && !canExecute(getModel().requireSingleSelection(), "Reset", getWindow())  // as git reset --soft: not in a merge
                || mode == ResetCommand.ResetType.HARD
                && !confirm("Reset (Hard)", "Reset to " + target + " and discard all local changes?")) {
            return;
        }
        runGit("Reset", git -> {
            if (git.getRepository().resolve(target) == null) {
                throw new java.io.IOException("Unknown commit: " + target);
            }
            reset(git, mode, target);
        });
    }

    // resets as git reset does: a mixed reset keeps the skip-worktree and assume-unchanged flags of the Index entries it
    // leaves as they were (JGit's makes each entry anew, without them), so they are set again; a hard reset also discards
    // the local changes of an assume-unchanged file (JGit's kept them, taking the file as unchanged)
    static void reset(@NotNull org.eclipse.jgit.api.Git git, @NotNull ResetCommand.ResetType mode, @NotNull String target)
            throws org.eclipse.jgit.api.errors.GitAPIException, java.io.IOException {
        if (mode == ResetCommand.ResetType.SOFT && git.getRepository().isBare()) {  // no Index nor merge there: the branch alone moves, as git's
            git.reset().setMode(mode).setRef(target).call();
            return;
        }
        org.eclipse.jgit.dircache.DirCache before = git.getRepository().readDirCache();
        if (mode == ResetCommand.ResetType.SOFT && (git.getRepository().readMergeHeads() != null || before.hasUnmergedPaths())) {  // as git reset --soft (JGit's goes on)
            throw new java.io.IOException("Cannot do a soft reset in the middle of a merge.");
        }
        if (mode == ResetCommand.ResetType.HARD) {
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().lockDirCache();
            try {
                for (int i = 0; i < index.getEntryCount(); i++) {
                    index.getEntry(i).setAssumeValid(false);
                }
                index.write();
                index.commit();
            } finally {
                index.unlock();
            }
        }
        if (mode != ResetCommand.ResetType.SOFT) git.getRepository().lockDirCache().unlock();  // a lock left: JGit moved the branch, then failed on the Index (git reset --soft goes on)
        git.reset().setMode(mode).setRef(target).call();
        if (mode == ResetCommand.ResetType.HARD) {  // the modes JGit's kept where they alone differ: a mixed reset sets the Index's, a hard one the files'
            org.eclipse.jgit.lib.ObjectId orig = git.getRepository().readOrigHead();
            git.reset().call();
            git.reset().setMode(mode).call();
            git.getRepository().writeOrigHead(orig);
        }
        for (String state : new String[] {"MERGE_RR", "MERGE_MSG", "SQUASH_MSG", "CHERRY_PICK_HEAD", "REVERT_HEAD"}) new java.io.File(git.getRepository().getDirectory(), state).delete();  // rerere's state, as git reset drops it with MERGE_HEAD: else the next git commit records the file as the conflict's resolution; the prepared messages and picks too (JGit's soft reset kept them)
        org.eclipse.jgit.dircache.DirCache after = git.getRepository().readDirCache();
        for (String flag : new String[] {"--skip-worktree", "--assume-unchanged"}) {
            java.util.List<String> paths = new java.util.ArrayList<>();
            for (int i = 0; mode != ResetCommand.ResetType.SOFT && i < before.getEntryCount(); i++) {
                org.eclipse.jgit.dircache.DirCacheEntry entry = before.getEntry(i), now = after.getEntry(entry.getPathString());
                if ((flag.equals("--skip-worktree") ? entry.isSkipWorkTree() : entry.isAssumeValid()) && now != null
                        && now.getObjectId().equals(entry.getObjectId()) && now.getRawMode() == entry.getRawMode()) {
                    paths.add(entry.getPathString());
                }
            }
            SkipWorkTreeAction.mark(git.getRepository().getWorkTree(), flag, paths);
        }
    }

    // asks how far the reset goes (mixed preselected); null when cancelled
    @Nullable
    static ResetCommand.ResetType askMode(@NotNull CertificateStore window, @NotNull String target) {
        Shell parent = window.getShell();
        Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("Reset Mode");
        shell.setLayout(new GridLayout(2, false));
        Label label = new Label(shell, SWT.NONE);
        label.setText("Reset the current branch to " + target + ":");
        label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Button[] buttons = new Button[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            buttons[i] = new Button(shell, SWT.RADIO);
            buttons[i].setText(LABELS[i]);
            buttons[i].setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }
        buttons[1].setSelection(true);
        ResetCommand.ResetType[] result = new ResetCommand.ResetType[1];
        openModal(shell, shell.getDisplay(), () -> {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getSelection()) {
                    result[0] = MODES[i];
                }
            }
        });
        return result[0];
    }
}
