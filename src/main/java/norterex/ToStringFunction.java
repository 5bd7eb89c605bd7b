package norterex;

import org.jetbrains.annotations.NotNull;

// Turns an element into the text shown or joined for it.
@FunctionalInterface
public interface ToStringFunction {
    @NotNull
    String toString(Object value);
}
