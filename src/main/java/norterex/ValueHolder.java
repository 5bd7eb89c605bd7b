package norterex;

import org.jetbrains.annotations.Nullable;

// Keeps one value between invocations (e.g. the last entered message of a dialog).
public final class ValueHolder {
    private Object value;

    @Nullable
    public Object get() {
        return value;
    }

    public void set(@Nullable Object value) {
        this.value = value;
    }
}
