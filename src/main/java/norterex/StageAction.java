/*
 * Stages the files in the current change selection as one task run by the owner's runner. The
 * action applies whenever the selection has at least one path.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Stages the selected files (the StageFilesAction): their content (new and modified files) and their removal (missing files).
public final class StageAction extends GitSelectionAction {

    public StageAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull FileModel fileModel) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getSelectedPaths().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<ToolItem> files = new ArrayList<>();
        // Each change in the model's file selection is cast to FileEntry and its file is
        // collected. The whole list becomes a single StageFilesAction, queued under an Operation
        // named "Stage".
        for (Object change : getModel().getFileSelection().getChanges()) {
            files.add(((FileEntry) change).getFile());
        }
        owner.getRunner().run(new StageFilesAction(files), new Operation("Stage"));
    }
}
