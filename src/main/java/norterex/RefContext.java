package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The view ref entries (branches, pull requests) are written for.
public interface RefContext {
    // the view as the given type (e.g. RefNameProvider, WorkingState) when it is one; null otherwise
    @Nullable
    default <T> T getAdapter(@NotNull Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
