package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// The comments attached to a row of a tree column; null when it has none.
@FunctionalInterface
public interface PathRowComments {
    @Nullable
    List commentsOf(Object row);
}
