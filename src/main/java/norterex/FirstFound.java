package norterex;

import org.jetbrains.annotations.Nullable;

// Keeps the first value set into it (later ones are ignored), e.g. the first match of a search.
final class FirstFound {
    @Nullable
    private Object value;

    public void set(@Nullable Object value) {
        if (this.value == null) {
            this.value = value;
        }
    }

    @Nullable
    public Object get() {
        return value;
    }
}
