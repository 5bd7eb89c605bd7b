package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A constant identified by its name; subclasses declare their instances as public static final fields.
public abstract class NamedConstant {
    private final String name;

    protected NamedConstant(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    // the constant of the given class with that name, or null when it declares none
    @Nullable
    public static Object parse(@NotNull String name, @NotNull Class type) {
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                try {
                    Object value = field.get(null);
                    if (value != null && name.equals(((NamedConstant) value).getName())) {
                        return value;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
