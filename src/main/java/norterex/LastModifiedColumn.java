/*
 * Shows and sorts files by their on-disk modification time, formatted as a short date and time in
 * the default locale.
 */
package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Files view column: when each file was last modified on disk (empty for missing files).
public final class LastModifiedColumn extends SortableTextColumn {
    public LastModifiedColumn() {
        super("Last Modified");
    }

    private static long lastModified(Object value) {
        File file = ((FileEntry) value).getFile().getFile();
        // Directories and missing paths give 0, which toText shows as empty and which sorts before
        // every real time in ascending order.
        return file.isFile() ? file.lastModified() : 0;
    }

    @Override
    @Nullable
    public String toText(@NotNull Object value) {
        long time = lastModified(value);
        return time > 0 ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time)) : "";
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        int result = Long.compare(lastModified(first), lastModified(second));
        // Negating the result reverses the order for descending sorts.
        return ascending ? result : -result;
    }
}
