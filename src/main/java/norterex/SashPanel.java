/*
 * SWT panels side by side, with the divider placed by a ratio that is the first panel's share; the
 * ratio is applied again on every resize and each time it is set.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Two (or more) panels side by side with a draggable divider; the ratio is the first panel's share.
public class SashPanel extends SashForm {
    private double ratio = 0.5d;

    public SashPanel(@NotNull Composite parent, int style) {
        super(parent, style);
        addListener(SWT.Resize, e -> applyRatio());
    }

    public SashPanel(@NotNull Composite parent) {
        this(parent, SWT.HORIZONTAL);
    }

    public void setRatio(double ratio) {
        this.ratio = Math.max(0d, Math.min(1d, ratio));
        applyRatio();
    }

    private void applyRatio() {
        Control[] children = getChildren();
        int panels = 0;
        for (Control child : children) {
            // The Sash dividers are children of the form too, so only the other children count as
            // panels.
            if (!(child instanceof org.eclipse.swt.widgets.Sash)) {
                panels++;
            }
        }
        if (panels < 2) {
            return;
        }
        int[] weights = new int[panels];
        // Weights are per thousand: ratio 0.3 with three panels gives 300, 350, 350, and the
        // remainder of the integer division is dropped.
        int first = (int) Math.round(ratio * 1000);
        weights[0] = first;
        for (int i = 1; i < panels; i++) {
            weights[i] = (1000 - first) / (panels - 1);
        }
        setWeights(weights);
    }

    @Override
    protected void checkSubclass() {
        // subclassing a SashForm is fine
    }
}
