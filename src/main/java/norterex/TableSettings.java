package norterex;

import org.jetbrains.annotations.NotNull;

// The stored layout of one table (the widths of its columns by title), kept in the application properties
// under the table's key, e.g. "project.files.git".
public final class TableSettings {
    @NotNull
    private final SettingsStore store;
    @NotNull
    private final String key;

    TableSettings(@NotNull SettingsStore store, @NotNull String key) {
        this.store = store;
        this.key = key;
    }

    // the stored width of the column, or the default width if none (or an invalid one) is stored
    public int getWidth(@NotNull String columnTitle, int defaultWidth) {
        String value = store.getValue(widthKey(columnTitle));
        if (value == null) {
            return defaultWidth;
        }
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return defaultWidth;
        }
    }

    public void setWidth(@NotNull String columnTitle, int width) {
        store.putValue(widthKey(columnTitle), String.valueOf(width));
    }

    @NotNull
    private String widthKey(@NotNull String columnTitle) {
        return key + ".column." + columnTitle.replace(' ', '_') + ".width";
    }
}
