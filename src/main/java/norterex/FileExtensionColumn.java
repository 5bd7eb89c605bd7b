/*
 * Shows each Files view entry's name extension and sorts rows by it, case-insensitively.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Files view column: the file name extension of each file.
public final class FileExtensionColumn extends SortableTextColumn {
    public FileExtensionColumn() {
        super("Extension");
    }

    @Override
    @Nullable
    public String toText(@NotNull Object value) {
        String name = ((FileEntry) value).getName();
        // "notes.tar.gz" gives "gz"; ".gitignore" (dot at 0) or a dotless name gives "".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        int result = String.valueOf(toText(first)).compareToIgnoreCase(String.valueOf(toText(second)));
        // Negating the result reverses the order for a descending sort.
        return ascending ? result : -result;
    }
}
