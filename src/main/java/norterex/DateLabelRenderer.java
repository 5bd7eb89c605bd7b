package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A label column of the commit graph that shows a date of each commit, formatted with the display settings.
public abstract class DateLabelRenderer extends TextLabelRenderer {
    @NotNull
    private final RowCollector rowCollector;

    protected DateLabelRenderer(@NotNull RowCollector rowCollector) {
        this.rowCollector = rowCollector;
    }

    @Nullable
    protected abstract Date getDate(CommitNode node);

    @Nullable
    @Override
    protected String getLabel(CommitNode node) {
        Date date = getDate(node);
        return date != null ? rowCollector.getFormatter().getDateFormat().format(date) : null;
    }

    // dates are shown in full, not abbreviated like names
    @Override
    protected String abbreviate(String text) {
        return text;
    }
}
