package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A composite that shows one of its children at a time (e.g. the URL or the remote options of a wizard page).
public final class StackContainer extends Composite {
    private final StackLayout layout = new StackLayout();

    public StackContainer(@NotNull Composite parent) {
        super(parent, SWT.NONE);
        setLayout(layout);
    }

    // brings the child to the top
    public void show(@NotNull Control child) {
        layout.topControl = child;
        layout(true, true);
    }

    @Override
    protected void checkSubclass() {
    }
}
