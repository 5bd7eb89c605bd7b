package norterex;

import org.jetbrains.annotations.NotNull;

// Paints the rows of a list view as rich text.
public abstract class Renderer extends TextRenderer {
    protected Renderer(@NotNull String emptyText) {
        super(emptyText);
    }
}
