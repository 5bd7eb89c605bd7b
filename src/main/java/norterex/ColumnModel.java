package norterex;

import org.jetbrains.annotations.NotNull;

// The column layout of a table, kept in the preferences under its key (e.g. "git.log.files").
public class ColumnModel {
    @NotNull
    private final String key;

    public ColumnModel(@NotNull String key) {
        this.key = key;
    }

    // the layout of the columns configured by config
    public ColumnModel(@NotNull ColumnConfig config) {
        this(config.getKey());
    }

    @NotNull
    public String getKey() {
        return key;
    }
}
