package norterex;

import org.jetbrains.annotations.Nullable;

// The change event of a value holder: the new value.
public class Result {

    public Result(@Nullable Object value) {
    }
}
