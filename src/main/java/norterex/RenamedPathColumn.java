/*
 * Sortable text column that shows, for renamed rows, the other path of the rename and its score.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RenamedPathColumn extends SortableTextColumn {
    public RenamedPathColumn() {
        super("Renamed Path");
        setOption(ColumnOptions.SORTABLE);
    }

    @Nullable
    protected String getRenameText(@NotNull GraphRowData item) {
        RenameInfo rename = item.getScope();
        // For example, other path src/A.java with score 90 shows "src/A.java (90%)"; rows without
        // rename info show null.
        return rename == null ? null : rename.getOtherPath().getRelativePath() + " (" + rename.getScore() + "%)";
    }

    @Nullable
    @Override
    protected String getTextValue(@NotNull Object item) {
        return getRenameText((GraphRowData) item);
    }
}
