package norterex;

import org.jetbrains.annotations.NotNull;

// Rich text that is only collected for its plain text (e.g. the label of a markdown link or image).
public final class RichTextDocument extends RichText {
    @NotNull
    public String getPlainText() {
        return getText();
    }
}
