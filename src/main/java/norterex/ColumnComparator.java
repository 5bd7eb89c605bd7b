package norterex;

import org.jetbrains.annotations.NotNull;

// A sortable text column whose subclass supplies the text (getText) and the order (compare).
public abstract class ColumnComparator extends SortableTextColumn {
    protected ColumnComparator(@NotNull String title) {
        super(title);
    }
}
