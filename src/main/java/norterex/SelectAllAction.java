package norterex;

import org.jetbrains.annotations.NotNull;

// Selects the whole text of the focused side of the compare view.
public final class SelectAllAction extends MenuBuilder {
    private final ViewContext context;

    public SelectAllAction(@NotNull ViewContext context) {
        this.context = context;
    }

    @Override
    protected void perform() {
        context.selectAll();
    }
}
