package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the find bar of the compare view.
public final class FindAction extends MenuBuilder {
    private final ViewContext context;

    public FindAction(@NotNull ViewContext context) {
        this.context = context;
    }

    @Override
    protected void perform() {
        context.find();
    }
}
