package norterex;

import org.jetbrains.annotations.Nullable;

// The blame of one line: the commit it was last changed in and the older line it replaced there, if any.
public final class AnnotatedLine {
    @Nullable
    private final ChangeItem item;
    @Nullable
    private final AnnotatedLine previousLine;

    public AnnotatedLine(@Nullable ChangeItem item, @Nullable AnnotatedLine previousLine) {
        this.item = item;
        this.previousLine = previousLine;
    }

    @Nullable
    public ChangeItem getItem() {
        return item;
    }

    @Nullable
    public AnnotatedLine getPreviousLine() {
        return previousLine;
    }

    // whether the commit changed an older line rather than adding a new one
    public boolean isReplacement() {
        return previousLine != null;
    }
}
