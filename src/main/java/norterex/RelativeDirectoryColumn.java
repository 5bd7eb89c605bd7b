/*
 * Sortable text column that shows the relative path of the parent of each row's common directory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RelativeDirectoryColumn extends SortableTextColumn {
    public RelativeDirectoryColumn() {
        super("Relative Directory");
        setOption(ColumnOptions.SORTABLE);
    }

    @Nullable
    protected String getRelativeDirectory(@NotNull GraphRowData item) {
        // Assertions.notNull checks that the common directory has a parent before getRelativePath
        // is called on it.
        return Assertions.notNull(item.getCommonDir().getParent()).getRelativePath();
    }

    @Nullable
    @Override
    protected String getTextValue(@NotNull Object item) {
        return getRelativeDirectory((GraphRowData) item);
    }
}
