/*
 * Locates the file's repository off the UI thread and returns a step for the UI thread. That step
 * either reports that the file is not in a Git repository or opens a RevisionTab at the given line
 * and commit.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the revision view of a file of a Git repository at a line.
public final class ShowAtLineTask extends FileAtLineTask {

    public ShowAtLineTask(@NotNull File file, @Nullable Integer line, @Nullable GitObjectId id, @NotNull WindowContext context, @NotNull EdtExecutor exec) {
        super(file, line, id, context, exec);
    }

    @Nullable
    @Override
    protected EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore window) {
        PathInfo info;
        try {
            // When locating is cancelled the task returns null, leaving nothing to run on the UI
            // thread.
            info = OpenFileTask.locate(file, true, null, context, window, Branch.DEFAULT);
        } catch (CancelledException e) {
            return null;
        }
        if (info == null || info.getType() != VcsType.GIT) {
            return w -> Dialogs.showAsyncMessage("Revisions", file + " is not located in a Git repository.", "The file might not be versioned.", false, w);
        }
        // The tool item is built here, before the UI step, from the located file and its
        // repository path.
        ToolItem item = FileToolItem.create(info.getFile(), info.getRepoPath());
        return w -> {
            // This check runs on the UI thread when the step executes; if it fails, no tab is
            // opened.
            if (!RevisionTab.isAvailable(w)) {
                return;
            }
            RevisionTab tab = RevisionTabFactory.create(item, line, id, context.getRepoService());
            tab.initialize();
        };
    }
}
