package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A composite that shows one of its child controls at a time.
public class StackPanel extends Composite {
    // until a control is chosen, the first child is shown
    private final StackLayout layout = new StackLayout() {
        @Override
        protected void layout(Composite composite, boolean flushCache) {
            if (topControl == null && composite.getChildren().length > 0) {
                topControl = composite.getChildren()[0];
            }
            super.layout(composite, flushCache);
        }
    };

    public StackPanel(@NotNull Composite parent) {
        super(parent, SWT.NONE);
        setLayout(layout);
    }

    @Nullable
    public Control getTopControl() {
        return layout.topControl;
    }

    public void showControl(@NotNull Control control) {
        if (layout.topControl == control) {
            return;
        }
        layout.topControl = control;
        layout(true);
    }

    @Override
    protected void checkSubclass() {
        // subclassing a Composite is fine
    }
}
