/*
 * Files view column that shows, and sorts by, each file's on-disk modification time, formatted
 * with the date format of the RowCollector's display settings.
 */
package norterex;

import java.io.File;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Files view column: when each file was modified on disk, in the date format of the user's display settings.
public final class RowCollectorColumn extends SortableTextColumn {
    private final RowCollector rows;

    public RowCollectorColumn(@NotNull RowCollector rows) {
        super("Modified");
        this.rows = rows;
    }

    /**
     * Entries that are not regular files, such as directories or files missing on disk, count as
     * 0, so they show no date and sort as the oldest.
     */
    private static long modified(@NotNull Object value) {
        File file = ((FileEntry) value).getFile().getFile();
        return file.isFile() ? file.lastModified() : 0;
    }

    @Override
    @Nullable
    public String toText(@NotNull Object value) {
        long time = modified(value);
        return time > 0 ? rows.getFormatter().getDateFormat().format(new Date(time)) : "";
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        return CommentComparator.applyDirection(Long.compare(modified(first), modified(second)), ascending);
    }
}
