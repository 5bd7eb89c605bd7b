package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The column layout of a table, kept in the preferences under its key (e.g. "git.log.files").
public class ColumnModel {
    // where the widths of the columns are kept, if anywhere
    @Nullable
    private final TableSettings settings;

    public ColumnModel(@NotNull String key) {
        this(key, null);
    }

    public ColumnModel(@NotNull String key, @Nullable TableSettings settings) {
        this.settings = settings;
    }

    // the layout of the columns configured by config
    public ColumnModel(@NotNull ColumnConfig config) {
        this(config.getKey());
    }

    @Nullable
    public TableSettings getSettings() {
        return settings;
    }
}
