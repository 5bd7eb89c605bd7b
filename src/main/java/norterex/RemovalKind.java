package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// How a file went away: removed with "git rm" (deleted) or just missing in the working tree.
public enum RemovalKind {
    DELETED,
    MISSING;

    @NotNull
    public static Set setOf(@NotNull RemovalKind[] kinds) {
        if (kinds.length == 0) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
    }
}
