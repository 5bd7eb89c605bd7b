package norterex;

import org.jetbrains.annotations.NotNull;

// Open Working Tree of a log window: opens the working tree of the log's repository in the project window.
public final class DeferredFileOperation extends BaseSelectionAction<LogModel> {
    @NotNull
    private final FileOpener opener;
    private final boolean focus;

    public DeferredFileOperation(@NotNull LogModel model, @NotNull FileOpener opener, boolean focus) {
        super(model);
        this.opener = opener;
        this.focus = focus;
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        return model.isWorkingTree();
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        opener.openFile(model.getRoot(true).getFile(), focus);
    }
}
