package norterex;

import org.jetbrains.annotations.NotNull;

// A sortable text column whose subclass supplies its own order (compare) besides the text (getTextValue).
public abstract class ComparableColumn extends SortableTextColumn {
    protected ComparableColumn(@NotNull String title) {
        super(title);
    }
}
