package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the annotate view: a line of the file's text with the commit it was last changed in.
public final class ChangeRow {
    @NotNull
    private final String text;
    @Nullable
    private final AnnotatedLine line;
    @Nullable
    private final ChangeItem mergeItem;

    public ChangeRow(@NotNull String text, @Nullable AnnotatedLine line, @Nullable ChangeItem mergeItem) {
        this.text = text;
        this.line = line;
        this.mergeItem = mergeItem;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Nullable
    public AnnotatedLine getLine() {
        return line;
    }

    // the commit the line was last changed in; null when not known
    @Nullable
    public ChangeItem getItem() {
        return line != null ? line.getItem() : null;
    }

    // the merge commit through which the change came into the annotated history; null if none
    @Nullable
    public ChangeItem getMergeItem() {
        return mergeItem;
    }
}
