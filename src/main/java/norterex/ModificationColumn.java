/*
 * Shows each row's change kind as a fixed English label. Rows are sorted by the kind's order
 * value, not by the label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModificationColumn extends ComparableColumn {
    @NotNull
    public static String getModificationName(FileChangeType kind) {
        // Each of the eight kinds has its own label; any other value, including null, throws an
        // ApiException carrying the kind's text.
        if (kind == FileChangeType.UNMODIFIED) {
            return "Unmodified";
        }
        else if (kind == FileChangeType.MODIFIED) {
            return "Modified";
        }
        else if (kind == FileChangeType.ADDED) {
            return "Added";
        }
        else if (kind == FileChangeType.DELETED) {
            return "Deleted";
        }
        else if (kind == FileChangeType.RENAMED) {
            return "Renamed";
        }
        else if (kind == FileChangeType.RENAMED_MODIFIED) {
            return "Renamed-modified";
        }
        else if (kind == FileChangeType.COPIED) {
            return "Copied";
        }
        else if (kind == FileChangeType.MODE_MODIFIED) {
            return "Mode-modified";
        }
        throw new ApiException(String.valueOf(kind));
    }

    public ModificationColumn() {
        super("Modification");
    }

    public int compareModification(@NotNull GraphRowData item1, @NotNull GraphRowData item2, boolean forward) {
        // Compares the two kinds' getOrder values, and applyDirection turns the result by the
        // forward flag, so sorting follows that order rather than the alphabetical order of the
        // labels.
        return CommentComparator.applyDirection(CommentComparator.compare(item1.getKind().getOrder(), item2.getKind().getOrder()), forward);
    }

    public String getModification(@NotNull GraphRowData item) {
        return getModificationName(item.getKind());
    }

    @Override
    public String getTextValue(@NotNull Object item) {
        return getModification((GraphRowData) item);
    }

    @Override
    public int compare(@NotNull Object item1, @NotNull Object item2, boolean forward) {
        return compareModification((GraphRowData) item1, (GraphRowData) item2, forward);
    }
}
