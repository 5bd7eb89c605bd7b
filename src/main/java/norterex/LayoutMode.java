package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How the commit graph is laid out: the commit it is anchored at and the commits shown as decorated.
public final class LayoutMode implements Presentation {
    public static final LayoutMode DEFAULT = new LayoutMode(null, Collections.emptyList());

    private final GitObjectId id;

    public LayoutMode(@Nullable GitObjectId id, @NotNull List ids) {
        this.id = id;
    }

    @Nullable
    public GitObjectId getId() {
        return id;
    }

    @Nullable
    public GitObjectId getMode() {
        return id;
    }
}
