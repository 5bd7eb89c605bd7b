package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A column showing an icon followed by a text for each row.
public abstract class IconTextColumn extends Column {
    protected IconTextColumn(@NotNull String title) {
        super(title);
    }

    // the text of the row object
    @NotNull
    protected abstract String formatObject(@NotNull Object value);

    // the icon of the row object
    @Nullable
    public abstract Drawable getValue(@NotNull Object value);

    // appends the text of the row object; subclasses may add to it (e.g. a path prefix)
    protected void fill(@NotNull Object value, @NotNull RichText text) {
        text.append(formatObject(value));
    }

    @NotNull
    public String getText(@NotNull Object value) {
        RichText text = new RichText();
        fill(value, text);
        return text.getText();
    }

    // sorts rows by their text
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        int result = getText(first).compareToIgnoreCase(getText(second));
        return ascending ? result : -result;
    }
}
