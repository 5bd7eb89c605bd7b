package norterex;

import org.jetbrains.annotations.NotNull;

// Binds the editors of a page to the input check that validates them (see SetupPage.getBindings).
public class Binder {
    @NotNull
    private final EditorRegistry registry;

    public Binder(@NotNull EditorRegistry registry) {
        this.registry = registry;
    }

    public void bind(@NotNull Editor editor, @NotNull LoginInput input) {
        registry.register(editor, input);
    }
}
