package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// An action of a log window on its single selected commit: enabled when a commit with an id is selected in a
// repository with a work tree; runs on the work tree and the commit's id. The state follows the model's changes.
public abstract class SelectedCommitAction extends BaseSelectionAction<LogModel> {
    protected SelectedCommitAction(@NotNull LogModel model, @NotNull String label) {
        super(model);
        setLabel(label);
        model.addListener((ContextListener) this::contextChanged);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        CommitDecoration item = model.getSingleItem(false);
        return item != null && item.getCommitId() != null && model.getRoot(false) != null;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        File workTree = model.getRoot(true).getFile();
        String commit = model.getSingleItem(false).getCommitId().getName();
        executeOn(workTree, commit);
    }

    // runs the action on the work tree of the repository for the selected commit (its full id)
    protected abstract void executeOn(@NotNull File workTree, @NotNull String commit);
}
