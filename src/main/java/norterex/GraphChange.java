package norterex;

import org.jetbrains.annotations.NotNull;

// Tells that what the commit graph shows for its commits (comments, annotations) changed.
public final class GraphChange {
    private final Object source;

    public GraphChange(@NotNull Object source) {
        this.source = source;
    }

    @NotNull
    public Object getSource() {
        return source;
    }
}
