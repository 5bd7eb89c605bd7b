package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A sortable column whose cells are styled text the subclass appends for the row's value, in its own order.
public abstract class StyledColumn extends SortableTextColumn {
    protected StyledColumn(@NotNull String title) {
        super(title);
    }

    protected abstract void appendValue(@NotNull Object value, @NotNull RichText text);

    public abstract int compareValues(@NotNull Object first, @NotNull Object second, boolean ascending);

    // the cell's styled text
    @NotNull
    public RichText getRichText(@NotNull Object value) {
        RichText text = new RichText();
        appendValue(value, text);
        return text;
    }

    @Nullable
    @Override
    public String getText(@NotNull Object item) {
        return getRichText(item).getText();
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        return compareValues(first, second, ascending);
    }
}
