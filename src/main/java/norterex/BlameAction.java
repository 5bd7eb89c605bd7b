package norterex;

import org.jetbrains.annotations.NotNull;

// Annotate of a log window: opens the blame window of the file selected in the Files list, as of its commit.
public class BlameAction extends BaseSelectionAction<LogModel> {
    @NotNull
    final CertificateStore window;

    public BlameAction(@NotNull LogModel model, @NotNull LogModel current, @NotNull FileActionContext background,
                       @NotNull CertificateStore window) {
        super(model);
        this.window = window;
        setLabel("Annotate");
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        return model.getSelectedFile() != null && model.getRoot(false) != null;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        EdtExecutor exec = LogAction.windowExecutor(window);
        TreeDiff file = model.getSelectedFile();
        // a file the commit deleted is blamed as it was before (it does not exist at the commit)
        GitObjectId commit = file.getType() == FileChangeType.REMOVED && file.getBase() != null ? file.getBase() : file.getCommit();
        ((ViewOpener) model.getLogContext().getFileOpener()).openRevision(new FileToolItem(model.getRoot(true), file.getRepository()), commit, new TaskQueue("Blame", exec), exec);
    }
}
