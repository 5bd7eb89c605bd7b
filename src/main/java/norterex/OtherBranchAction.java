package norterex;

import org.jetbrains.annotations.NotNull;

// The View menu's "Working Tree" style of the Files view: only the changes of the working tree (Index vs. working
// tree); the preview compares the Index with the working tree then.
final class OtherBranchAction extends BranchActionBase {
    @NotNull
    private final PreviewPanel preview;

    OtherBranchAction(ViewOptions options, RepositoryTracker tracker, Context table, @NotNull PreviewPanel preview) {
        super(options, tracker, table);
        this.preview = preview;
    }

    @Override
    protected boolean isSelected(ViewOptions options) {
        return options.isStyleTwo();
    }

    @Override
    protected void applySelection(ViewOptions options) {
        options.setStyleTwo();
        preview.getCompareIndexVsWorkingTreeAction().run();
    }
}
