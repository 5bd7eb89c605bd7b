package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectionEntry {

    public final ObjectId2 key;
    public final RefKey ref;

    public SelectionEntry(@NotNull ObjectId2 key, @Nullable RefKey ref) {
        this.key = key;
        this.ref = ref;
    }
}
