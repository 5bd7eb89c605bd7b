package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The journal entries of a commit as shown in the log: their notes, one per line, with the dates formatted as the
// repository's display settings say; starred if any entry is.
public final class JournalComment implements CommentInfo {
    private final List<JournalEntry> entries;
    private final boolean starred;
    private final RowCollector settings;

    public JournalComment(@NotNull List entries, boolean starred, @NotNull RowCollector settings) {
        this.entries = new ArrayList<>(entries);
        this.starred = starred;
        this.settings = settings;
    }

    @NotNull
    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (JournalEntry entry : entries) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(settings.getFormatter().getDateFormat().format(entry.getDate())).append(": ").append(entry.getText());
        }
        return text.toString();
    }

    @Override
    public boolean isStarred() {
        return starred;
    }
}
