package norterex;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Two panes side by side or one above the other; the weight is the first pane's share (0..1).
public class SplitContainer extends SashForm {
    private static final int SCALE = 1000;

    public SplitContainer(@NotNull Composite parent, int style) {
        super(parent, style);
    }

    public double getWeight() {
        int[] weights = getWeights();
        if (weights.length < 2 || weights[0] + weights[1] == 0) {
            return 0.5;
        }
        return (double) weights[0] / (weights[0] + weights[1]);
    }

    // applied once both panes exist
    public void setWeight(double weight) {
        int first = (int) Math.round(Math.max(0, Math.min(1, weight)) * SCALE);
        if (getChildren().length < 2) {
            getDisplay().asyncExec(() -> {
                if (!isDisposed() && getWeights().length == 2) {
                    setWeights(first, SCALE - first);
                }
            });
        } else {
            setWeights(first, SCALE - first);
        }
    }
}
