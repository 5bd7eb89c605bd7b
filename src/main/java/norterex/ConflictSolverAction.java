package norterex;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Solves the conflict of the selected file by taking the local ("ours") or the incoming ("theirs") version and staging it.
public final class ConflictSolverAction extends SingleFileGitAction {
    public ConflictSolverAction(@NotNull CommitSelectionModel files, Object statusModel, @NotNull ActionHost host) {
        super(files, host);
    }

    // applies to a conflicting file, as Resolve (it asked which side to take of any file, then failed)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && ((FileEntry) getModel().getFileSelection().getChanges().iterator().next()).getIndexState() == IndexState.CONFLICT;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPath();
        Shell shell = getWindow().getShell();
        Shell ownShell = shell != null ? null : new Shell();
        MessageBox box = new MessageBox(shell != null ? shell : ownShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
        box.setText("Conflict Solver");
        box.setMessage("Solve the conflict of " + path + ":\nYes: take the local version (ours)\nNo: take the incoming version (theirs)");
        int answer = box.open();
        if (ownShell != null) {
            ownShell.dispose();
        }
        if (answer == SWT.CANCEL) {
            return;
        }
        CheckoutCommand.Stage stage = answer == SWT.YES ? CheckoutCommand.Stage.OURS : CheckoutCommand.Stage.THEIRS;
        runGit("Conflict Solver", git -> {
            org.eclipse.jgit.lib.IndexDiff.StageState state = git.status().addPath(path).call().getConflictingStageState().get(path);
            if (state == null) {
                throw new java.io.IOException(path + " has no conflict.");
            }
            if (stage == CheckoutCommand.Stage.OURS ? !state.hasOurs() : !state.hasTheirs()) {
                git.rm().addFilepattern(path).call();  // the chosen version deleted the file
                return;
            }
            // a submodule's chosen commit is staged as git update-index --cacheinfo does (JGit's checkout of a stage reads it as a file: "Missing unknown")
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().lockDirCache();
            org.eclipse.jgit.dircache.DirCacheBuilder builder = index.builder();
            boolean link = false;
            for (int i = 0; i < index.getEntryCount(); i++) {
                org.eclipse.jgit.dircache.DirCacheEntry entry = index.getEntry(i);
                if (!entry.getPathString().equals(path)) {
                    builder.add(entry);
                } else if (entry.getStage() == (stage == CheckoutCommand.Stage.OURS ? 2 : 3) && entry.getFileMode() == org.eclipse.jgit.lib.FileMode.GITLINK) {
                    org.eclipse.jgit.dircache.DirCacheEntry taken = new org.eclipse.jgit.dircache.DirCacheEntry(path);
                    taken.setFileMode(entry.getFileMode());
                    taken.setObjectId(entry.getObjectId());
                    builder.add(taken);
                    link = true;
                }
            }
            if (link) {
                builder.commit();
                return;
            }
            index.unlock();
            git.checkout().setStage(stage).addPath(path).call();
            git.add().addFilepattern(path).call();
        });
    }
}
