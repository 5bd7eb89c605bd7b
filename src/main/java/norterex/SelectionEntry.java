/*
 * Pairs a commit id with an optional ref; ref may be null, as RefSelection's constructors allow.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectionEntry {

    public final GitObjectId key;
    public final RefKey ref;

    public SelectionEntry(@NotNull GitObjectId key, @Nullable RefKey ref) {
        this.key = key;
        this.ref = ref;
    }
}
