package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A text column whose rows can be sorted; by default by their text.
public abstract class SortableTextColumn extends TextColumn {

    // Options a column can switch on.
    public enum ColumnOptions {
        SORTABLE
    }

    private final Set<ColumnOptions> options = EnumSet.noneOf(ColumnOptions.class);

    protected SortableTextColumn(@NotNull String title) {
        super(title);
    }

    public void setOption(@NotNull ColumnOptions option) {
        options.add(option);
    }

    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        // an empty cell (null, e.g. Renamed Path of a file not renamed) before any text
        return CommentComparator.applyDirection(CommentComparator.compare(toText(first), toText(second), CommentComparator.INSTANCE), ascending);
    }
}
