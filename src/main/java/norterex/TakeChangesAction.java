package norterex;

import org.jetbrains.annotations.NotNull;

// Takes the change block at the caret from the left or the right side (optionally followed by the other side's block).
public final class TakeChangesAction extends MenuBuilder {
    private final ViewContext context;
    private final boolean fromLeft;
    private final boolean both;

    public TakeChangesAction(@NotNull ViewContext context, boolean fromLeft) {
        this(context, fromLeft, false);
    }

    TakeChangesAction(@NotNull ViewContext context, boolean fromLeft, boolean both) {
        this.context = context;
        this.fromLeft = fromLeft;
        this.both = both;
    }

    @Override
    protected void perform() {
        context.takeChanges(fromLeft, both);
    }
}
