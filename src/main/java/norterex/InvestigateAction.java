/*
 * Opens the revision view of the file selected in the files view through the main context's
 * repository opener, on a task queue that runs on the window's executor.
 */
package norterex;

import com.miratra.norterex.MainContext;
import org.jetbrains.annotations.NotNull;

// Investigates the history of the selected file: opens its revision view, as --investigate does.
public final class InvestigateAction extends SingleFileGitAction {
    private final MainContext main;

    public InvestigateAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull PreviewPanel preview, @NotNull MainContext main) {
        super(files, host);
        this.main = main;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        EdtExecutor exec = LogAction.windowExecutor(getWindow());
        // Only the first change of the file selection is used, and it must be a FileEntry.
        main.getRepositoryOpener().runShowAtLine(((FileEntry) getModel().getFileSelection().getChanges().iterator().next()).getFile().getFile().getPath(), new TaskQueue("Investigate", exec), exec);
    }
}
