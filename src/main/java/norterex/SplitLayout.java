/*
 * Creates a horizontal SashForm with two child composites and keeps references to them, so callers
 * can put content into the left and right panes and place the sash itself through getControl. Each
 * pane uses a FillLayout, so the content put into it fills the pane.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// A horizontally split area: a left and a right pane the user can resize with a sash.
public final class SplitLayout {
    @NotNull
    private final SashForm sash;
    @NotNull
    private final Composite left;
    @NotNull
    private final Composite right;

    private SplitLayout(@NotNull SashForm sash, @NotNull Composite left, @NotNull Composite right) {
        this.sash = sash;
        this.left = left;
        this.right = right;
    }

    @NotNull
    public static SplitLayout create(@NotNull Composite parent) {
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
        Composite left = new Composite(sash, SWT.NONE);
        left.setLayout(new FillLayout());
        Composite right = new Composite(sash, SWT.NONE);
        right.setLayout(new FillLayout());
        // Equal weights start the two panes at half the width each; setWeights needs both children
        // to exist first, since the array length must match their count.
        sash.setWeights(new int[]{1, 1});
        return new SplitLayout(sash, left, right);
    }

    @NotNull
    public Composite getLeft() {
        return left;
    }

    @NotNull
    public Composite getRight() {
        return right;
    }

    @NotNull
    public Composite getControl() {
        // Returns the sash rather than a pane; this is the control the parent lays out.
        return sash;
    }
}
