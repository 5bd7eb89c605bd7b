package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The kind of a node in the repository model.
public enum NodeKind {
    DEFAULT,
    ROOT,
    LEAF,
    SUBMODULE,
    IGNORED;

    @NotNull
    public static Set setOf(@NotNull NodeKind[] kinds) {
        return kinds.length == 0 ? EnumSet.noneOf(NodeKind.class) : EnumSet.copyOf(Arrays.asList(kinds));
    }
}
