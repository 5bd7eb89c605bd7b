package norterex;

import org.jetbrains.annotations.NotNull;

// Copies the selected text of the compare view.
public final class CopyAction extends MenuBuilder {
    private final ViewContext context;

    public CopyAction(@NotNull ViewContext context) {
        this.context = context;
    }

    @Override
    protected void perform() {
        context.copy();
    }
}
