/*
 * Opens a blame view for the first selected file. The view's loading work runs through a task
 * queue named "Blame" on the executor of the action's window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Annotates (blames) the selected file: opens its blame window (BlameView), as --blame does.
public final class AnnotateAction extends SingleFileGitAction {
    private final ViewOpener opener;

    public AnnotateAction(@NotNull CommitSelectionModel files, @NotNull ViewOpener opener, @NotNull ActionHost host) {
        super(files, host);
        this.opener = opener;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        EdtExecutor exec = LogAction.windowExecutor(getWindow());
        // Takes the first change of the file selection as a FileEntry and passes null as the
        // revision.
        opener.openRevision(((FileEntry) getModel().getFileSelection().getChanges().iterator().next()).getFile(), null, new TaskQueue("Blame", exec), exec);
    }
}
