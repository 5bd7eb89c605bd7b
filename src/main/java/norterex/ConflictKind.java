/*
 * Lists the seven merge conflict kinds with the phrases git status uses for them; getName and
 * toString both return that phrase.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The kind of a merge conflict of a file (as "git status" names them).
public enum ConflictKind {
    BOTH_ADDED("both added"),
    BOTH_MODIFIED("both modified"),
    BOTH_DELETED("both deleted"),
    ADDED_BY_US("added by us"),
    ADDED_BY_THEM("added by them"),
    DELETED_BY_US("deleted by us"),
    DELETED_BY_THEM("deleted by them");

    private final String name;

    ConflictKind(String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public static Set setOf(@NotNull ConflictKind... kinds) {
        // EnumSet.copyOf cannot take an empty collection that is not an EnumSet, so no kinds gives
        // the empty set directly. Duplicate kinds collapse to one.
        if (kinds.length == 0) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
    }

    public static boolean isConflicted(@Nullable ConflictKind kind) {
        // Null stands for a file without a conflict; any kind counts as conflicted.
        return kind != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
