package norterex;

import org.jetbrains.annotations.NotNull;

// Investigate of a log window: opens the revision view of the file selected in the Files list, as of its commit.
public final class ShowPathAction extends BaseSelectionAction<LogModel> {
    @NotNull
    private final CommitListModel changes;

    public ShowPathAction(@NotNull LogModel model, @NotNull CommitListModel changes, @NotNull LogChooserSettings refs,
                          @NotNull CertificateStore window) {
        super(model);
        this.changes = changes;
        setLabel("Investigate");
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        return changes.getCurrentItem() != null && model.getRoot(false) != null;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        TreeDiff file = (TreeDiff) changes.getCurrentItem();
        // a file the commit deleted is investigated as it was before (it does not exist at the commit)
        GitObjectId commit = file.getType() == FileChangeType.REMOVED && file.getBase() != null ? file.getBase() : file.getCommit();
        RevisionTabFactory.create(new FileToolItem(model.getRoot(true), file.getRepository()), null, commit, model.getLogContext()).initialize();
    }
}
