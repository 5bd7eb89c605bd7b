package norterex;

import org.jetbrains.annotations.NotNull;

// Jumps to the next match of the last search in the compare view.
public final class FindNextAction extends MenuBuilder {
    private final ViewContext context;

    public FindNextAction(@NotNull ViewContext context) {
        this.context = context;
    }

    @Override
    protected void perform() {
        context.findNext();
    }
}
