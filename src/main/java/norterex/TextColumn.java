package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A table column that shows a line of text for each row item.
// The table asks toText(); a column overrides toText(), getTextValue() or getText(), whichever it likes.
public abstract class TextColumn extends Column {

    protected TextColumn(@NotNull String title) {
        super(title);
    }

    @Nullable
    public String toText(@NotNull Object item) {
        return getTextValue(item);
    }

    @Nullable
    protected String getTextValue(@NotNull Object item) {
        return getText(item);
    }

    @Nullable
    public String getText(@NotNull Object item) {
        return asText(item);
    }

    // the cell text of the row object; its string form unless a column knows better
    @Nullable
    public String asText(@NotNull Object item) {
        return item.toString();
    }
}
