package norterex;

import org.jetbrains.annotations.Nullable;

// The change event of a value holder: the new value.
public class Result {
    private final Object value;

    public Result(@Nullable Object value) {
        this.value = value;
    }
}
