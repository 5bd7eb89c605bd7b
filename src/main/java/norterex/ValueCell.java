package norterex;

import org.jetbrains.annotations.Nullable;

// A value shared between threads (e.g. a "loading" flag), read and set as a whole.
public final class ValueCell {
    @Nullable
    private volatile Object value;

    public ValueCell(@Nullable Object value) {
        this.value = value;
    }

    @Nullable
    public Object get() {
        return value;
    }

    public void set(@Nullable Object value) {
        this.value = value;
    }
}
