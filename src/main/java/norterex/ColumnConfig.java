package norterex;

import org.jetbrains.annotations.NotNull;

// The configuration of the columns of a tree table: the key their layout is kept under in the preferences.
public interface ColumnConfig {
    @NotNull
    String getKey();
}
