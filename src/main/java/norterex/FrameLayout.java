package norterex;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// The frame of a tab's content: the main area on top, below it the status line with the progress view on its right.
public final class FrameLayout {
    // where a control goes
    public enum Hint {
        TOP,
        BOTTOM,
        RIGHT
    }

    private final Composite composite;
    private final GridLayout layout = new GridLayout(2, false);

    private FrameLayout(@NotNull Composite composite) {
        this.composite = composite;
    }

    @NotNull
    public static FrameLayout forComposite(@NotNull Composite composite) {
        return new FrameLayout(composite);
    }

    public void init() {
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 4;
        layout.verticalSpacing = 2;
        composite.setLayout(layout);
    }

    // no gaps between the areas (as the platform's windows have none)
    public void pack() {
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
    }

    @NotNull
    public Hint getTopHint() {
        return Hint.TOP;
    }

    @NotNull
    public Hint getBottomHint() {
        return Hint.BOTTOM;
    }

    @NotNull
    public Hint getRightHint() {
        return Hint.RIGHT;
    }

    // the main area fills the frame, the others take the width they need
    public void add(@NotNull Control control, @NotNull Hint hint, int indent) {
        boolean main = hint == Hint.TOP;
        add(control, hint, indent, main, main, true, main);
    }

    public void add(@NotNull Control control, @NotNull Hint hint, int indent, boolean grabHorizontal, boolean grabVertical,
                    boolean fillHorizontal, boolean fillVertical) {
        GridData data = new GridData(fillHorizontal ? GridData.FILL : GridData.BEGINNING, fillVertical ? GridData.FILL : GridData.CENTER,
                grabHorizontal, grabVertical);
        data.horizontalSpan = hint == Hint.TOP ? 2 : 1;
        data.horizontalIndent = indent;
        if (hint == Hint.RIGHT) {
            data.horizontalAlignment = GridData.END;
        }
        control.setLayoutData(data);
    }
}
