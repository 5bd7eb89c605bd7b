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
        TreeDiff file = model.getSelectedFile();
        // the path is looked up at its commit (a file deleted since is not in HEAD), one the commit deleted before it
        GitObjectId commit = file.getType() == FileChangeType.REMOVED && file.getBase() != null ? file.getBase() : file.getCommit();
        ((CommitLauncher) model.getLogContext().getFileOpener()).launch(new FileToolItem(model.getRoot(true), file.getRepository()), new LogSelection(new RefLabelImpl(commit), null), new TaskQueue("Log", exec), exec);
    }
}
