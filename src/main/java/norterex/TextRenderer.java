package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Renders the items of a list as rich text; the empty text is shown when there is no item.
public abstract class TextRenderer {
    private final String emptyText;

    protected TextRenderer(@NotNull String emptyText) {
        this.emptyText = emptyText;
    }

    protected abstract void render(@NotNull Object object, @NotNull RichText text);

    // the plain label of an item (e.g. for type-ahead search), null if it has none
    @Nullable
    protected String getLabel(@NotNull Object object) {
        return null;
    }

    @NotNull
    public RichText createText(@Nullable Object object) {
        RichText text = new RichText();
        if (object == null) {
            text.append(emptyText);
        } else {
            render(object, text);
        }
        return text;
    }
}
