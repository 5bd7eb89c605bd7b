/*
 * A radio entry that is selected when the options use the default style; choosing it resets the
 * style. Its update and perform just forward to the base logic.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LocalBranchAction extends BranchActionBase {
    LocalBranchAction(
            ViewOptions b,
            RepositoryTracker rt,
            Context mt) {
        super(b, rt, mt);
    }

    @Override
    protected boolean isSelected(ViewOptions cv) {
        return cv.isDefaultStyle();
    }

    @Override
    protected void applySelection(ViewOptions cv) {
        cv.resetStyle();
    }

    @Override
    protected boolean update(@NotNull Object gw) {
        return super.applyInitial((RepositoryTracker)gw);
    }

    @Override
    protected void perform(@NotNull Object user) {
        super.commitChange((RepositoryTracker)user);
    }
}
