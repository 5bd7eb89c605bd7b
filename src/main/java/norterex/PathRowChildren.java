package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// The child rows of a row of a tree column.
@FunctionalInterface
public interface PathRowChildren {
    @Nullable
    List childrenOf(Object row);
}
