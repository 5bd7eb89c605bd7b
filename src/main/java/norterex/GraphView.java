package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A view of a window's layout (graph, files, output ...): identified by its id, created into its slot, and the
// active view of its group while it has the focus.
public abstract class GraphView {
    private final String id;
    private final PanelGroup group;
    @Nullable
    private Control control;

    protected GraphView(@NotNull String id, @NotNull PanelGroup group) {
        this.id = id;
        this.group = group;
        group.add(this);
    }

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    // creates the view's control in the parent (its slot of the layout)
    @NotNull
    public final Control create(@NotNull Composite parent) {
        Control created = createControl(parent);
        created.addListener(SWT.FocusIn, event -> group.setActive(this));
        control = created;
        return created;
    }

    @NotNull
    public String getId() {
        return id;
    }

    // null until created
    @Nullable
    public Control getControl() {
        return control;
    }
}
