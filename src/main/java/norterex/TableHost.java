package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Holds a table in a view: an outer composite (what the view shows) around the composite the table is created in.
public class TableHost {
    private final Composite composite;
    private final Composite tableParent;

    protected TableHost(@NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        tableParent = new Composite(composite, SWT.NONE);
        tableParent.setLayout(new FillLayout());
        tableParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @NotNull
    public static TableHost wrap(@NotNull Composite parent) {
        return new TableHost(parent);
    }

    // The outer composite, to be returned as the view's control.
    @NotNull
    public Composite getComposite() {
        return composite;
    }

    // The composite the table is to be created in.
    @NotNull
    public Composite getStyleDefaults() {
        return tableParent;
    }
}
