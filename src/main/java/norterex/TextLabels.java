package norterex;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// Writes the labels of rich-text descriptions (tool tips, detail views): "Label: " in bold before a value;
// an instance shows a rich text in a plain label.
public final class TextLabels {
    private final Label label;

    public TextLabels(@NotNull Label label) {
        this.label = label;
    }

    public void setText(@NotNull RichText text) {
        label.setText(Mnemonics.escape(text.getText()));
    }

    public static void appendLabel(@NotNull String label, @NotNull RichText text) {
        text.setBold(true);
        text.append(label + ": ");
        text.setBold(false);
    }

    public static void write(@NotNull String label, @NotNull RichText text) {
        appendLabel(label, text);
    }

    // an empty label column, so the text that follows lines up with the values above it
    public static void appendIndent(@NotNull RichText text) {
        text.append("\t");
    }
}
