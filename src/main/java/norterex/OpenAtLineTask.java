/*
 * Background task that locates a file's repository and registers it, builds a blame tab for
 * Mercurial or Git, and returns a UI-thread step that initializes the tab and moves to the line.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the blame of a file (Git or Mercurial), optionally at a commit, and selects a line.
public final class OpenAtLineTask extends FileAtLineTask {

    public OpenAtLineTask(@NotNull File file, @Nullable Integer line, @Nullable GitObjectId id, @NotNull WindowContext context, @NotNull EdtExecutor exec) {
        super(file, line, id, context, exec);
    }

    @Nullable
    @Override
    protected EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore window) {
        try {
            // With an id, the versioned check uses that commit, otherwise the default branch; a
            // path not in that tree gets the message below.
            PathInfo info = OpenFileTask.locate(file, true, null, context, window, id != null ? Branch.of(id.getName()) : Branch.DEFAULT);  // the file as of the commit, if given
            if (info == null) {
                return w -> Dialogs.showAsyncMessage("Blame", file + " is not located in a repository.", "The file might not be versioned.", false, w);
            }
            ToolItem item = FileToolItem.create(info.getFile(), info.getRepoPath());
            Tab tab;
            if (info.getType() == VcsType.HG) {
                tab = FileBlameFactory.create(item, id != null ? id.getName() : null, context.getFileList(), progress, SyncMode.NEVER, window, context.getFileList());
            } else {
                RepoService service = context.getRepoService();
                tab = BlameFactory.create(item, id, service, service.getDefaultRemote(), progress, SyncMode.NEVER, window);
            }
            // No tab means there is nothing to show, so no UI step runs.
            if (tab == null) {
                return null;
            }
            return w -> {
                // The tab is initialized before the line is selected; with a null line only the
                // initialization happens.
                tab.initialize();
                if (line != null) {
                    ((LineTarget) tab).goToLine(line);
                }
            };
        } catch (CancelledException e) {
            // Cancellation ends the task without any message.
            return null;
        }
    }
}
