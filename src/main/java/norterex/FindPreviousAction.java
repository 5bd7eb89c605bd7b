package norterex;

import org.jetbrains.annotations.NotNull;

// Jumps to the previous match of the last search in the compare view.
public final class FindPreviousAction extends MenuBuilder {
    private final ViewContext context;

    public FindPreviousAction(@NotNull ViewContext context) {
        this.context = context;
    }

    @Override
    protected void perform() {
        context.findPrevious();
    }
}
