package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Merges the ref selected in the log (a branch or a commit) into HEAD with JGit, off the UI thread.
public final class MergeDispatcher {

    // something is selected to merge and no merge/rebase is in progress
    public static boolean canMerge(@NotNull RefState state) {
        return (state.getBranchRef() != null || state.getCommitRef() != null) && !state.isMidOperation();
    }

    // runs the merge in a background thread; a failure is shown on the window
    public static void start(@NotNull String title, @Nullable ParentSelection parent, @NotNull CertificateStore window,
                             @NotNull Runnable merge) {
        Thread thread = new Thread(() -> {
            try {
                merge.run();
            } catch (RuntimeException e) {
                Resolver.asyncExec(() -> Dialogs.showError(title, title + " failed", e.getMessage(), true, window));
            }
        }, title + (parent != null ? " (mainline " + parent.getParent() + ")" : ""));
        thread.setDaemon(true);
        thread.start();
    }

    // merges the selected ref of status into HEAD, writing what happened to mergeLog
    public static void run(@NotNull RefState status, @NotNull RefreshOptions2 log, @NotNull CommandContext context,
                           @NotNull MergeSettings settings, @NotNull MergeLog mergeLog) {
        MergeResult result = merge(context.getRepository(), status, settings);
        mergeLog.append("Merge: " + result.getMergeStatus());
        if (result.getNewHead() != null) {
            mergeLog.append("HEAD is now " + result.getNewHead().getName());
        }
        if (result.getConflicts() != null) {
            for (String path : result.getConflicts().keySet()) {
                mergeLog.append("Conflict: " + path);
            }
        }
    }

    // the JGit merge of the selected branch or commit into HEAD
    @NotNull
    static MergeResult merge(@NotNull Repository repository, @NotNull RefState status, @NotNull MergeSettings settings) {
        try (Git git = new Git(repository)) {
            MergeCommand merge = git.merge()
                    .setFastForward(settings.isFastForwardOnly() ? MergeCommand.FastForwardMode.FF_ONLY : null);  // else merge.ff of the repository
            if (settings.isNoCommit()) {
                merge.setCommit(false);  // else the branch's merge options (branch.<name>.mergeoptions), as git merge
            }
            BranchRefKey branchRef = status.getBranchRef();
            if (branchRef != null) {
                Ref ref = repository.findRef(branchRef.getLocation());
                if (ref == null) {
                    throw new IllegalStateException("Unknown branch " + branchRef.getName());
                }
                merge.include(ref);
            } else {
                GitObjectId commit = status.getCommit();
                if (commit == null) {
                    throw new IllegalStateException("Nothing selected to merge");
                }
                merge.include(ObjectId.fromString(commit.getName()));
            }
            ObjectId before = repository.resolve(org.eclipse.jgit.lib.Constants.HEAD);
            repository.lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException (MERGE_HEAD left)
            MergeResult result = merge.call();
            GitSelectionAction.applyModes(git, before);  // as Branch > Merge, of a conflicting merge's files too
            return result;
        } catch (IOException | GitAPIException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
