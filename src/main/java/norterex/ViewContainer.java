package norterex;

import org.jetbrains.annotations.Nullable;

// Holds the views of a window and knows which one has the focus (by its id, e.g. "files").
public interface ViewContainer {
    @Nullable
    String getValue();

    void setValue(@Nullable String focusedViewId);
}
