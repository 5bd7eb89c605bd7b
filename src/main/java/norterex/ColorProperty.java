package norterex;

import org.jetbrains.annotations.NotNull;

// A changeable setting of the blame window's colors: the current value (e.g. DiffColors).
public final class ColorProperty {
    @NotNull
    private Object object;

    public ColorProperty(@NotNull Object object) {
        this.object = object;
    }

    @NotNull
    public Object getObject() {
        return object;
    }
}
