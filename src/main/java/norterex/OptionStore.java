package norterex;

import org.jetbrains.annotations.NotNull;

// Named boolean options, e.g. remembered "don't ask again" answers; BooleanSettings is the stored one.
public interface OptionStore {
    boolean getBoolean(@NotNull String key, boolean defaultValue);

    void setBoolean(@NotNull String key, boolean value);
}
