/*
 * A checkable, radio-style action that selects one display mode in a ViewOptions object.
 * Subclasses decide how a mode is tested and applied, and the static factories pick the concrete
 * subclass. update copies the current selection into the check mark. perform applies the mode only
 * when it is not already selected, then refreshes the Context and notifies the tracker.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class BranchActionBase extends ToggleAction {
    /**
     * Returns the variant that is selected when the options use the default style.
     */
    public static MenuBuilder create(
            ViewOptions cv, RepositoryTracker rt, Context mt) {
        return new LocalBranchAction(cv, rt, mt);
    }

    public static MenuBuilder createWith(
            ViewOptions cv, RepositoryTracker rt, PreviewPanel cc, Context mt) {
        return new FilteredBranchAction(cv, rt, mt, cc);
    }

    public static MenuBuilder createOther(
            ViewOptions cv, RepositoryTracker rt, PreviewPanel cc, Context mt) {
        return new OtherBranchAction(cv, rt, mt, cc);
    }

    // -------------------------------------------------------------------------------------

    private final ViewOptions branch;
    private final Context refresher;

    protected abstract boolean isSelected(ViewOptions cv);
    protected abstract void applySelection(ViewOptions cv);

    protected BranchActionBase(
            ViewOptions b,
            RepositoryTracker rt,
            Context mt) {
        // Both fields are assigned before initialize() runs.
        super(rt);

        branch = b;
        refresher = mt;

        setCheckable(true);
        setEnabled(true);
        initialize();
    }

    // -------------------------------------------------------------------------------------

    @Override
    protected boolean isAlwaysEnabled() {
        return false;
    }

    @Override
    protected boolean isRadio() {
        return true;
    }

    @Override
    protected boolean update(@NotNull Object gw) {
        return applyInitial((RepositoryTracker)gw);
    }

    /**
     * Only reads the options to set the check mark; it always reports true.
     */
    protected boolean applyInitial(@NotNull RepositoryTracker rt) {
        setChecked(isSelected(branch));
        return true;
    }

    /**
     * The early return stops a click on the already-checked item from causing a redundant refresh
     * and change notification.
     */
    protected void commitChange(@NotNull RepositoryTracker rt) {
        if (isSelected(branch)) {
            // Nothing to do
            return;
        }

        // Order matters: the options change first, so refresh() and notifyChanged() see the new
        // mode.
        applySelection(branch);
        setChecked(true);
        refresher.refresh();
        rt.notifyChanged();
    }

    @Override
    protected void perform(@NotNull Object user) {
        commitChange((RepositoryTracker)user);
    }
}
