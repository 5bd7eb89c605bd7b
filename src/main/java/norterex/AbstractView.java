package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A view of a repository window (Files, Branches ...): a tool bar area above the view's table.
public abstract class AbstractView {
    private final String id;
    private final ViewContainer container;
    private String title;
    private Composite control;
    private Runnable titleListener;

    protected AbstractView(@NotNull String id, @NotNull String title, @NotNull ViewContainer container) {
        this.id = id;
        this.title = title;
        this.container = container;
    }

    // the tool bar area above the table
    protected abstract Control createContent(@NotNull Composite parent);

    @NotNull
    protected abstract Control createFileTable(@NotNull Composite parent);

    // the items that the view shows at its root
    protected abstract Set getRootItems();

    protected abstract Set getTopLevelItems();

    // creates the view's widgets in the given parent
    @NotNull
    public Control create(@NotNull Composite parent) {
        control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        control.setLayout(layout);
        Control top = createContent(control);
        top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        Control table = createFileTable(control);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return control;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    protected void setTitle(@NotNull String title) {
        this.title = title;
        if (titleListener != null) {
            titleListener.run();
        }
    }

    // called when the title changes, so the container can update its tab
    public void setTitleListener(Runnable listener) {
        this.titleListener = listener;
    }

    @NotNull
    public ViewContainer getContainer() {
        return container;
    }
}
