package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The main split of the blame window; its state is the panes' weights, kept between sessions.
public class SplitPane extends SplitContainer {
    public SplitPane(@NotNull Composite parent) {
        super(parent, SWT.HORIZONTAL | SWT.SMOOTH);
    }

    @NotNull
    public int[] getSplitState() {
        return getWeights();
    }

    // null keeps the default split; applied once all panes exist
    public void setSplitState(@Nullable int[] state) {
        if (state == null) {
            return;
        }
        getDisplay().asyncExec(() -> {
            if (!isDisposed() && getWeights().length == state.length) {
                setWeights(state);
            }
        });
    }
}
