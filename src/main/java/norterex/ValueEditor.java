package norterex;

import org.jetbrains.annotations.Nullable;

// An editor that holds a value which can be reset to its initial state.
public interface ValueEditor {
    @Nullable
    Object getValue();

    void reset();
}
