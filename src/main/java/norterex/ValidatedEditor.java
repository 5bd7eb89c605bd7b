package norterex;

import org.jetbrains.annotations.Nullable;

// An input editor that can tell what is wrong with its current value.
public abstract class ValidatedEditor extends Editor {
    // null when the value is valid
    @Nullable
    public abstract String getValidationError();
}
