package norterex;

import org.jetbrains.annotations.NotNull;

// A column showing a path for each row; sorted by the whole path, or by the name first.
public abstract class PathColumn extends SortableTextColumn {
    private final boolean sortByPath;

    protected PathColumn(boolean sortByPath) {
        super(sortByPath ? "Path" : "Name");
        this.sortByPath = sortByPath;
    }

    // Formats the path text for display (e.g. highlighting the filter matches).
    @NotNull
    protected abstract MatcherFactory getPathFormatter();

    public abstract String getPathText(@NotNull Object item);

    @Override
    public String toText(@NotNull Object item) {
        return getPathText(item);
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        String path1 = getPathText(first);
        String path2 = getPathText(second);
        int result = 0;
        if (!sortByPath) {
            result = CommentComparator.compare(nameOf(path1), nameOf(path2));
        }
        if (result == 0) {
            result = CommentComparator.compare(path1, path2);
        }
        return CommentComparator.applyDirection(result, ascending);
    }

    private static String nameOf(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
