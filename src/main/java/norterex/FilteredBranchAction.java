package norterex;

import org.jetbrains.annotations.NotNull;

// The View menu's "Index" style of the Files view: only the changes of the Index (HEAD vs. Index); the preview
// compares HEAD with the Index then.
final class FilteredBranchAction extends BranchActionBase {
    @NotNull
    private final PreviewPanel preview;

    FilteredBranchAction(ViewOptions options, RepositoryTracker tracker, Context table, @NotNull PreviewPanel preview) {
        super(options, tracker, table);
        this.preview = preview;
    }

    @Override
    protected boolean isSelected(ViewOptions options) {
        return options.isStyleOne();
    }

    @Override
    protected void applySelection(ViewOptions options) {
        options.setStyleOne();
        preview.getCompareHeadVsIndexAction().run();
    }
}
