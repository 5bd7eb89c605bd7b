package norterex;

import org.jetbrains.annotations.NotNull;

// Log of a log window: opens the log of the file selected in the Files list, as --log does.
public final class RevealCommentAction extends BlameAction {
    public RevealCommentAction(@NotNull LogModel model, @NotNull CommitLogView view, RefreshOptions2 refresh,
                               @NotNull FileActionContext background, @NotNull CertificateStore window) {
        super(model, model, background, window);
        setLabel("Log");
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        EdtExecutor exec = LogAction.windowExecutor(window);
        ((CommitLauncher) model.getLogContext().getFileOpener()).launch(new ItemFactory2(model.getRoot(true), model.getSelectedFile().getRepository()), LogSelection.EMPTY, new TaskQueue("Log", exec), exec);
    }
}
