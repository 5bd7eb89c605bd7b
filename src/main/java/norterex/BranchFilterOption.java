/*
 * Adapts a CommitRootsModel into a branch filter that also acts as a message dialog. The
 * constructor registers the object with a RefSelectorSettings. Each query then answers from the
 * model, but only once the model reports ready; before that, queries return false or null and
 * apply does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BranchFilterOption extends MessageDialog implements BranchFilter {

    private final CommitRootsModel filter;
    private final RefSelectorSettings listener;

    protected BranchFilterOption(@NotNull CommitRootsModel filter, @NotNull RefSelectorSettings listener, @NotNull CertificateStore context) {
        super(268437616, "Select shown branches",
                "Select the branches for which to show commits in the graph.", null, context);
        this.filter = filter;
        this.listener = listener;
        // Registration happens inside the constructor, so the settings object can call back into
        // this filter before any subclass constructor has finished.
        this.listener.addFilter((BranchFilter) this);
        this.setTitle("Select Branches");
    }

    @Override
    public boolean acceptsRef(@NotNull CommitRef ref) {
        return this.filter.isReady() && this.filter.isRoot(ref);
    }


    @Override
    @Nullable
    public Boolean acceptsCommit(@NotNull RefGroupKey key) {
        // Returns null rather than false while the model is not ready, so callers can tell "not
        // decided yet" apart from "rejected".
        return !this.filter.isReady() ? null : this.filter.isRootRef(key);
    }


    @Override
    public boolean acceptsBranch(@NotNull RefGroupKey key) {
        return this.filter.isReady() && this.filter.isMixedRef(key);
    }

    @Override
    public final void apply(@NotNull RootChanges changes) {
        // Changes that arrive before the model is ready are dropped here, not queued for later.
        if (!this.filter.isReady()) {
            return;
        }

        this.filter.applyChanges(changes);
    }

    @Override
    protected final void addButtons(@NotNull ButtonBar buttons) {
        // The dialog gets a single Close button of cancel type, and that button is made the
        // default so Enter closes the dialog.
        org.eclipse.swt.widgets.Button closeButton = buttons.addButton(new ButtonSpec(this, MenuLabels.close(), -1), ButtonType.CANCEL);

        this.setDefaultButton(closeButton);
    }

    @Override
    protected final void setOkEnabled(boolean value) {
    }

    public final RefSelectorSettings getListener() {
        return this.listener;
    }
}
