package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The control of a commit list inside its panel: creates the list's graph control and remembers it in the panel's cache.
public final class ItemControl {
    private final CommitLogView view;
    private Control control;

    public ItemControl(@NotNull PanelCache cache, @Nullable Panel panel, @NotNull CommitLogView view) {
        this.view = view;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent, @NotNull RootRefFilter refFilter) {
        control = view.createControl(parent, view.getRevealer(), refFilter);
        return control;
    }
}
