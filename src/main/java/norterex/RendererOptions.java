package norterex;

import org.jetbrains.annotations.NotNull;

// What a column renderer of a commit table paints from: the table's model.
public final class RendererOptions {
    @NotNull
    private final CommitModel model;

    public RendererOptions(@NotNull CommitModel model) {
        this.model = model;
    }

    @NotNull
    public CommitModel getModel() {
        return model;
    }
}
